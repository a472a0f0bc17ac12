/*
 * Drives the profile screen opened from Principal's menu, and the password change screen opened
 * from the profile. The set-up leaves each test on a profile whose fields are already filled in.
 * Each test then works on whatever screen its previous step left showing, so the order of the
 * steps matters.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile and the password change, from Principal's menu.
 */
public class PerfilTest extends ExiTest {

    /**
     * Waiting for the name to read Ana means every test starts only after the profile's fields
     * have been filled.
     */
    @Before
    public void abrirPerfil() throws Exception {
        abrirPrincipal();
        pulsar(R.id.btnMenuConfi);
        esperar(() -> texto(R.id.txtConfigNombre).equals("Ana"));
    }

    @Test
    public void elPerfilSeLlenaDelServidorYSeGuarda() throws Exception {
        assertEquals("López", texto(R.id.txtConfigApellido));
        assertEquals("5512345678", texto(R.id.txtConfigTelefono));
        assertEquals(CORREO, texto(R.id.txtConfigCorreo));
        escribir(R.id.txtConfigTelefono, "5500001111");
        escribir(R.id.txtConfigContrasenia, CONTRASENIA);
        pulsar(R.id.btnConfigCambiar);
        esperarToast("Se cambio");

        // The new phone still shows after leaving for the menu and opening the profile again, so
        // the save was kept and not just left in the field.
        pulsar(R.id.imgBackViajes);
        assertTrue(pantalla() instanceof fragmentMenu);
        pulsar(R.id.btnMenuConfi);
        esperar(() -> texto(R.id.txtConfigTelefono).equals("5500001111"));
    }

    @Test
    public void guardarPideLosCamposYLaContraseniaCorrecta() throws Exception {
        // The first two toasts are read straight after each click, while the wrong-password toast
        // is waited for. An empty phone is refused before an empty password.
        escribir(R.id.txtConfigTelefono, "");
        pulsar(R.id.btnConfigCambiar);
        assertEquals("Ingrese telefono", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtConfigTelefono, "5500001111");
        pulsar(R.id.btnConfigCambiar);
        assertEquals("Ingrese contraseña", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtConfigContrasenia, "otra");
        pulsar(R.id.btnConfigCambiar);
        esperarToast("Contraseña incorrecta");
    }

    /**
     * Opens the password change and fills its three fields.
     */
    void llenarCambio(String actual, String nueva, String confirmacion) throws InterruptedException {
        pulsar(R.id.txtConfigCambiarContra);
        assertTrue(pantalla() instanceof fragmentCambiarContra);
        // The current-password field uses the same id as the profile's password field.
        escribir(R.id.txtConfigContrasenia, actual);
        escribir(R.id.txtConfigContraseniaNueva, nueva);
        escribir(R.id.txtConfigContraseniaConfi, confirmacion);
    }

    @Test
    public void cambiaLaContraseniaYVuelveAlPerfil() throws Exception {
        llenarCambio(CONTRASENIA, "nueva9", "nueva9");
        pulsar(R.id.btnConfigCambiar);
        esperarToast("Se cambio");
        esperar(() -> pantalla() instanceof fragmentConfi);
        assertNotNull(token(CORREO, "nueva9"));
    }

    @Test
    public void volverAntesDeQueSeCambieSeQuedaEnElPerfil() throws Exception {
        llenarCambio(CONTRASENIA, "nueva9", "nueva9");
        // The click is made on the view and volver follows at once, before the answer. The toast
        // still comes, and the profile is the screen left showing.
        actividad.findViewById(R.id.btnConfigCambiar).performClick();
        volver();
        esperarToast("Se cambio");
        assertTrue(pantalla() instanceof fragmentConfi);
    }

    @Test
    public void elCambioRechazaConfirmacionDistintaYContraseniaActualErronea() throws Exception {
        // Both faults are given at once. The mismatched confirmation is refused straight away, and
        // only once it matches is the wrong current password refused, after a wait, with the
        // change screen still open.
        llenarCambio("otra", "nueva9", "nueva8");
        pulsar(R.id.btnConfigCambiar);
        assertEquals("Lasc Contraseñas no son iguales", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtConfigContraseniaConfi, "nueva9");
        pulsar(R.id.btnConfigCambiar);
        esperarToast("Contraseña incorrecta");
        assertTrue(pantalla() instanceof fragmentCambiarContra);
    }
}
