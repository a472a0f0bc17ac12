/*
 * Shows the login flow: on a fresh start it adds fragmentIniciarSesion to the
 * where_i_want_my_fragment frame, and after recreation the fragment manager restores the screen
 * that was shown, so no second copy is added.
 */
package com.fentalia.exi;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Login activity: fragmentIniciarSesion, which fragmentRegistrate replaces in the same frame.
 */
public class Inicio extends AppCompatActivity implements fragmentIniciarSesion.OnFragmentInteractionListener,
        fragmentRegistrate.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.where_i_want_my_fragment, new fragmentIniciarSesion(), "fragmentInicioSesion")
                    .commit();
        }
    }

    /**
     * Both fragments report through this callback, and it does nothing.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
