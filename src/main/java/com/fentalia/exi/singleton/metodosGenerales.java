package com.fentalia.exi.singleton;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Helpers shared by the screens. Each screen calls inicializar with its own context before the
 * other methods.
 */
public class metodosGenerales {
    private static metodosGenerales instancia;
    private Context context;

    public static synchronized metodosGenerales getInstacia() {
        if (instancia == null) {
            instancia = new metodosGenerales();
        }
        return instancia;
    }

    public void inicializar(Context context) {
        this.context = context;
    }

    public void Mensaje(String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the soft keyboard from the view that has the focus, if there is one.
     */
    public void OcultarTeclado() {
        if (context instanceof Activity) {
            View vista = ((Activity) context).getCurrentFocus();
            if (vista != null) {
                InputMethodManager teclado = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                teclado.hideSoftInputFromWindow(vista.getWindowToken(), 0);
            }
        }
    }
}
