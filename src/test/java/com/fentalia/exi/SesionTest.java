/*
 * Covers the login screen Inicio and the registration form reached from it. The tests cover a
 * login that opens Principal and keeps a token, and a login left running when Inicio is destroyed.
 * They also cover refusals of blank or wrong input, registering a user who then logs in, and a
 * login with no server to answer.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fentalia.exi.singleton.Retrofit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * Logging in and registering, on Inicio.
 */
public class SesionTest extends ExiTest {
    @Before
    public void abrirInicio() {
        // Each test starts on a resumed Inicio, with marco set to the id of its fragment
        // container.
        actividad = Robolectric.setupActivity(Inicio.class);
        marco = R.id.where_i_want_my_fragment;
    }

    /**
     * Success here means Principal is the next activity started and the stored token is not empty.
     */
    void iniciarSesion(String correo, String contrasenia) throws InterruptedException {
        escribir(R.id.txtConfigNombre, correo);
        escribir(R.id.txtConfigContrasenia, contrasenia);
        pulsar(R.id.btnIniciar);
        assertEquals(Principal.class.getName(), siguienteActividad());
        assertFalse(tokenGuardado().isEmpty());
    }

    @Test
    public void iniciaSesionYAbrePrincipal() throws Exception {
        iniciarSesion(CORREO, CONTRASENIA);
        assertTrue(actividad.isFinishing());
    }

    @Test
    public void unPayloadConGuionBajoIniciaSesion() throws Exception {
        // Its URL-safe Base64 holds a '_'.
        responderSesion("{\"idUsuario\":\"1\",\"nombre\":\"Zoé\"}");
        iniciarSesion(CORREO, CONTRASENIA);
        assertEquals("1", guardado("idUsuario"));
    }

    @Test
    public void salirAntesDeLaRespuestaGuardaLaSesion() throws Exception {
        // A controller is kept so Inicio can be paused, stopped and destroyed straight after the
        // click, before the answer. The session must still be stored once the answer comes.
        ActivityController<Inicio> inicio = Robolectric.buildActivity(Inicio.class).setup();
        actividad = inicio.get();
        escribir(R.id.txtConfigNombre, CORREO);
        escribir(R.id.txtConfigContrasenia, CONTRASENIA);
        actividad.findViewById(R.id.btnIniciar).performClick();
        inicio.pause().stop().destroy();
        esperar(() -> !tokenGuardado().isEmpty());
        assertEquals("1", guardado("idUsuario"));
    }

    @Test
    public void camposVaciosYContraseniaErronea() throws Exception {
        // A blank user is refused before a blank password, and both toasts come at once. The wrong
        // password needs a wait, and after it no activity has been started and the stored token is
        // empty.
        pulsar(R.id.btnIniciar);
        assertEquals("Ingrese el usuario", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtConfigNombre, CORREO);
        pulsar(R.id.btnIniciar);
        assertEquals("Ingrese la contraseña", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtConfigContrasenia, "otra");
        pulsar(R.id.btnIniciar);
        esperarToast("contraseña erronea");
        assertNull(shadowOf(actividad).getNextStartedActivity());
        assertEquals("", tokenGuardado());
    }

    @Test
    public void registroVuelveAlLoginYElNuevoUsuarioEntra() throws Exception {
        pulsar(R.id.txtRegistrar);
        assertTrue(pantalla() instanceof fragmentRegistrate);
        escribir(R.id.txtConfigNombre, "Beto");
        escribir(R.id.txtConfigApellido, "Ruiz");
        escribir(R.id.txtConfigTelefono, "5587654321");
        escribir(R.id.txtConfigCorreo, "beto@exi.mx");
        escribir(R.id.txtConfigContrasenia, "beto1");
        escribir(R.id.txtIniciarSesionContraseniaConfirmar, "beto1");
        pulsar(R.id.btnConfigCambiar);
        esperarToast("Se registro");
        esperar(() -> pantalla() instanceof fragmentIniciarSesion);
        iniciarSesion("beto@exi.mx", "beto1");
    }

    @Test
    public void volverAntesDeQueSeRegistreNoSaleDelLogin() throws Exception {
        // Surname and phone are left blank and the registration still succeeds. The click and
        // volver come before the answer, and the screen must end on the login fragment.
        pulsar(R.id.txtRegistrar);
        escribir(R.id.txtConfigNombre, "Beto");
        escribir(R.id.txtConfigCorreo, "beto@exi.mx");
        escribir(R.id.txtConfigContrasenia, "beto1");
        escribir(R.id.txtIniciarSesionContraseniaConfirmar, "beto1");
        actividad.findViewById(R.id.btnConfigCambiar).performClick();
        volver();
        esperarToast("Se registro");
        assertTrue(pantalla() instanceof fragmentIniciarSesion);
    }

    @Test
    public void registroValidaYRechazaCorreoYaRegistrado() throws Exception {
        pulsar(R.id.txtRegistrar);
        // The empty form is refused on its name first. The password mismatch is refused at once,
        // while the taken email is refused only after a wait, and the form stays open.
        pulsar(R.id.btnConfigCambiar);
        assertEquals("Ingrese el nombre", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtConfigNombre, "Ana");
        escribir(R.id.txtConfigCorreo, CORREO);
        escribir(R.id.txtConfigContrasenia, "nueva1");
        escribir(R.id.txtIniciarSesionContraseniaConfirmar, "nueva2");
        pulsar(R.id.btnConfigCambiar);
        assertEquals("Lasc Contraseñas no son iguales", ShadowToast.getTextOfLatestToast());
        escribir(R.id.txtIniciarSesionContraseniaConfirmar, "nueva1");
        pulsar(R.id.btnConfigCambiar);
        esperarToast("el correo ya esta registrado");
        assertTrue(pantalla() instanceof fragmentRegistrate);
    }

    @Test
    public void sinServidorReintentaYAvisa() throws Exception {
        // Binding port 0 takes a free port, and closing the socket right away leaves that address
        // with no server behind it, so the login gets no answer.
        try (ServerSocket cerrado = new ServerSocket(0)) {
            Retrofit.BaseUrl = "http://localhost:" + cerrado.getLocalPort() + "/";
        }
        escribir(R.id.txtConfigNombre, CORREO);
        escribir(R.id.txtConfigContrasenia, CONTRASENIA);
        pulsar(R.id.btnIniciar);
        esperarToast("Revise su conexión de internet");
        assertNull(shadowOf(actividad).getNextStartedActivity());
    }
}
