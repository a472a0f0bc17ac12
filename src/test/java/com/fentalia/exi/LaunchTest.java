/*
 * Runs MainActivity under Robolectric and checks where the splash sends the user: to Inicio when
 * no token is stored or the backend can't be reached, and to Principal once a stored token has
 * been renewed. Each test reads the next started activity from the splash's shadow after esperar
 * lets the timer and network answers run. The last test checks that leaving the splash early lets
 * its timer thread end without throwing and starts no activity.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fentalia.exi.singleton.Retrofit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The launcher shows the splash, then opens Inicio, or Principal after refreshing a stored
 * token.
 */
public class LaunchTest extends ExiTest {

    @Test
    public void sinTokenAbreInicio() throws Exception {
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(MainActivity.class));
        esperar(() -> splash.peekNextStartedActivity() != null);
        Intent siguiente = splash.getNextStartedActivity();
        assertEquals(Inicio.class.getName(), siguiente.getComponent().getClassName());
    }

    @Test
    public void conTokenLoRenuevaYAbrePrincipal() throws Exception {
        // Fetched from the backend first, so the test can later check that the splash replaced it.
        String token = token(CORREO, CONTRASENIA);
        guardarToken(token);
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(MainActivity.class));
        esperar(() -> splash.peekNextStartedActivity() != null);
        assertEquals(Principal.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // A different stored token shows the splash saved the renewed one.
        assertNotEquals(token, tokenGuardado());
    }

    @Test
    public void unPayloadConGuionBajoAbrePrincipal() throws Exception {
        // Taken from the first backend before responderSesion moves BaseUrl, since token() calls
        // whatever BaseUrl names.
        guardarToken(token(CORREO, CONTRASENIA));
        // Its URL-safe Base64 holds a '_'.
        responderSesion("{\"idUsuario\":\"1\",\"nombre\":\"Zoé\"}");
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(MainActivity.class));
        esperar(() -> splash.peekNextStartedActivity() != null);
        assertEquals(Principal.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        // idUsuario from the payload lands in DatosUsuario, which shows the payload was read
        // despite the '_'.
        assertEquals("1", guardado("idUsuario"));
    }

    @Test
    public void sinServidorTrasLosReintentosAbreInicio() throws Exception {
        guardarToken(token(CORREO, CONTRASENIA));
        // Binds a free port and closes it at once, leaving a port where nothing listens, so every
        // request is refused.
        try (ServerSocket cerrado = new ServerSocket(0)) {
            Retrofit.BaseUrl = "http://localhost:" + cerrado.getLocalPort() + "/";
        }
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(MainActivity.class));
        esperar(() -> splash.peekNextStartedActivity() != null);
        // Once the retries set by Retrofit.intentos fail, the splash shows the connection toast
        // and falls back to Inicio.
        assertEquals(Inicio.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertEquals("Revise su conexión de internet", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits for the splash's timer thread to end, and gives what it threw, if anything.
     */
    static Throwable temporizador() throws InterruptedException {
        Throwable[] error = new Throwable[1];
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            // Matches threads whose class name begins with the splash fragment's, as nested or
            // anonymous Thread subclasses declared in it are named.
            if (hilo.getClass().getName().startsWith(fragmentSplashScreen.class.getName())) {
                // The handler records what the thread throws, and join waits for it to end so the
                // result is final.
                hilo.setUncaughtExceptionHandler((h, e) -> error[0] = e);
                hilo.join();
            }
        }
        // null when no such thread was found or none threw.
        return error[0];
    }

    @Test
    public void salirDelSplashAntesDeTiempoOAntesDeLaRespuesta() throws Exception {
        // Destroyed without a token before the timer ends; the timer thread must still end without
        // throwing.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertNull(temporizador());

        guardarToken(token(CORREO, CONTRASENIA));
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(temporizador());
        // With a token, the timer is waited out first, then the splash is destroyed before the
        // backend's answer is handled.
        splash.pause().stop().destroy();
        Thread.sleep(1000);
        // The sleep gives the answer time to arrive, then idle runs whatever it posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        // A destroyed splash must start neither Inicio nor Principal.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
