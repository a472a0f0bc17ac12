/*
 * Checks that a stored token spoiled by an appended character sends the user to Inicio. This is
 * checked from each of three menu screens, and from the MainActivity splash, which also shows a
 * toast.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * A reply with token and refreshToken both false sends the user to Inicio.
 */
public class TokenRechazadoTest extends ExiTest {

    @Test
    public void cadaPantallaConElTokenRechazadoAbreInicio() throws Exception {
        abrirPrincipal();
        guardarToken(tokenGuardado() + "x");
        for (int boton : new int[]{R.id.btnMenuConfi, R.id.btnMenuViajes, R.id.btnMenuFavoritos}) {
            pulsar(boton);
            assertEquals(Inicio.class.getName(), siguienteActividad());
            // popBackStack is applied later, not at once, hence the wait for the menu before the
            // next button is pressed.
            actividad.getSupportFragmentManager().popBackStack();
            esperar(() -> pantalla() instanceof fragmentMenu);
        }
    }

    @Test
    public void elSplashConElTokenRechazadoAbreInicio() throws Exception {
        guardarToken(token(CORREO, CONTRASENIA) + "x");
        actividad = Robolectric.setupActivity(MainActivity.class);
        assertEquals(Inicio.class.getName(), siguienteActividad());
        assertEquals("incia seccion", ShadowToast.getTextOfLatestToast());
    }
}
