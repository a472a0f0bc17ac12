package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * J1: the launcher shows the splash, then opens Inicio, or Principal after refreshing a stored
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
        String token = token(CORREO, CONTRASENIA);
        guardarToken(token);
        ShadowActivity splash = shadowOf(Robolectric.setupActivity(MainActivity.class));
        esperar(() -> splash.peekNextStartedActivity() != null);
        assertEquals(Principal.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(token, tokenGuardado());
    }
}
