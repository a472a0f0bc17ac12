package com.fentalia.exi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fentalia.exi.endpoints.Data;
import com.fentalia.exi.singleton.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Servidor;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it; with
 * -Dexi.baseUrl the app keeps talking to the backend named there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExiTest {
    static final String CORREO = "ana@exi.mx";
    static final String CONTRASENIA = "ana123";

    Servidor servidor;

    @Before
    public void iniciarBackend() throws Exception {
        if (System.getProperty("exi.baseUrl") == null) {
            servidor = new Servidor(0);
            Retrofit.BaseUrl = "http://localhost:" + servidor.getPuerto() + "/";
        }
    }

    @After
    public void detenerBackend() {
        if (servidor != null) {
            servidor.detener();
        }
    }

    /**
     * Runs the main looper, where Retrofit answers, until the condition holds (10 s at most).
     */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        long limite = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < limite);
            Thread.sleep(20);
        }
    }

    static void esperarToast(String texto) throws InterruptedException {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    static String tokenGuardado() {
        return contexto().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).getString("token", "");
    }

    static void guardarToken(String token) {
        contexto().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * A token for the user, from the backend's CrearTokenUsuario.
     */
    static String token(String correo, String contrasenia) throws Exception {
        return new retrofit2.Retrofit.Builder().baseUrl(Retrofit.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(Data.CrearTokenUsuario.class).load(correo, contrasenia).execute().body().getData().getToken();
    }
}
