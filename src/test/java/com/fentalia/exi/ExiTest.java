/*
 * Base for the Robolectric tests: before each test it points Retrofit.BaseUrl at a backend, and
 * after each it stops any server it started. Subclasses open Principal through abrirPrincipal,
 * which stores a token issued by the backend in the DatosUsuario preferences first, then drive
 * views by id and call esperar so queued main-thread work and network answers land. The actividad
 * and marco fields are set only by abrirPrincipal, so pantalla, texto, escribir, pulsar and volver
 * need it called first. responderSesion overwrites BaseUrl, so anything that must reach the first
 * backend has to run before it.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fentalia.exi.endpoints.Data;
import com.fentalia.exi.singleton.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import backend.Servidor;
import com.sun.net.httpserver.HttpServer;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the backend stand-in on a free port for each test and points the app at it; with
 * -Dexi.baseUrl the app keeps talking to the backend named there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ExiTest {
    /**
     * The data file's user; token() and abrirPrincipal log in with these, so they must match an
     * account the backend holds.
     */
    static final String CORREO = "ana@exi.mx";
    static final String CONTRASENIA = "ana123";

    Servidor servidor;
    /**
     * Set only by responderSesion; detenerBackend stops it so nothing keeps serving between tests.
     */
    HttpServer otroServidor;
    AppCompatActivity actividad;
    /**
     * Id of the frame whose current fragment pantalla reports.
     */
    int marco;

    @Before
    public void iniciarBackend() throws Exception {
        String url = System.getProperty("exi.baseUrl");
        // Port 0 lets the system pick a free port, so tests don't collide, and getPuerto gives
        // back the one picked.
        if (url == null) {
            servidor = new Servidor(0);
            url = "http://localhost:" + servidor.getPuerto() + "/";
        }
        // The app's requests go to Retrofit.BaseUrl, a static, so setting it here redirects every
        // screen opened later in the test.
        Retrofit.BaseUrl = url;
    }

    @After
    public void detenerBackend() {
        // servidor stays null when -Dexi.baseUrl named a backend this test did not start, so that
        // one is left running.
        if (servidor != null) {
            servidor.detener();
        }
        if (otroServidor != null) {
            otroServidor.stop(0);
        }
    }

    /**
     * Points the app at a backend that gives every request this reply: a valid session whose
     * token's payload is this JSON, in URL-safe Base64 as in any JWT.
     */
    void responderSesion(String payload) throws Exception {
        // Only the middle segment is built from the argument; the first and last segments are
        // fixed text, and the payload is encoded without '=' padding.
        String token = "eyJhbGciOiJIUzI1NiJ9." + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".firma";
        // The reply's token flag is true and refreshToken false, with the built token under
        // data.token; these same bytes answer every path.
        byte[] respuesta = ("{\"token\":true,\"refreshToken\":false,\"data\":{\"token\":\"" + token + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        otroServidor = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        otroServidor.createContext("/", intercambio -> {
            // The length is given up front as the array's size, then those bytes are written and
            // the exchange closed to finish the reply.
            intercambio.sendResponseHeaders(200, respuesta.length);
            intercambio.getResponseBody().write(respuesta);
            intercambio.close();
        });
        otroServidor.start();
        // Replaces the URL iniciarBackend set, so anything fetched before this call, such as
        // token(), still went to the first backend.
        Retrofit.BaseUrl = "http://localhost:" + otroServidor.getAddress().getPort() + "/";
    }

    /**
     * Runs the main looper, where Retrofit answers, until the condition holds (20 s at most).
     */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // A wall-clock deadline, because the awaited answers come from real network threads rather
        // than from looper time.
        long limite = System.currentTimeMillis() + 20_000;
        while (true) {
            // The paused main looper runs nothing by itself; idleFor runs the callbacks due within
            // the next 20 ms of its clock, which is where Retrofit's callbacks and the app's
            // posted UI work execute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true on the last pass still
            // wins.
            assertTrue("timed out", System.currentTimeMillis() < limite);
            // Real time for the server and network threads to progress before the next pass.
            Thread.sleep(20);
        }
    }

    static void esperarToast(String texto) throws InterruptedException {
        // Compares only the latest toast, so a matching toast followed by another one no longer
        // satisfies it.
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens Principal with a session of the data file's user.
     */
    void abrirPrincipal() throws Exception {
        abrirPrincipal(CORREO, CONTRASENIA);
    }

    void abrirPrincipal(String correo, String contrasenia) throws Exception {
        // Saved before setupActivity, so it is already in DatosUsuario when Principal and its menu
        // come up inside that call.
        guardarToken(token(correo, contrasenia));
        actividad = Robolectric.setupActivity(Principal.class);
        // Principal puts fragmentMenu and the screens that replace it in this frame.
        marco = R.id.framePrincipal;
    }

    Fragment pantalla() {
        return actividad.getSupportFragmentManager().findFragmentById(marco);
    }

    String texto(int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    void escribir(int id, String texto) {
        ((TextView) actividad.findViewById(id)).setText(texto);
    }

    /**
     * The user presses back.
     */
    void volver() {
        actividad.getOnBackPressedDispatcher().onBackPressed();
    }

    void pulsar(int id) throws InterruptedException {
        actividad.findViewById(id).performClick();
        // With a condition that is already true this runs one 20 ms pass of the looper, letting
        // the click's immediate work settle without waiting for any result.
        esperar(() -> true);
    }

    String siguienteActividad() throws InterruptedException {
        // peek leaves the intent queued for the following get, which removes it.
        esperar(() -> shadowOf(actividad).peekNextStartedActivity() != null);
        return shadowOf(actividad).getNextStartedActivity().getComponent().getClassName();
    }

    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    static String tokenGuardado() {
        return guardado("token");
    }

    static String guardado(String clave) {
        return contexto().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).getString(clave, "");
    }

    static void guardarToken(String token) {
        // commit writes before returning, so the value is there for whatever runs next.
        contexto().getSharedPreferences("DatosUsuario", Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * A token for the user, from the backend's CrearTokenUsuario.
     */
    static String token(String correo, String contrasenia) throws Exception {
        // Calls whatever BaseUrl holds at that moment, synchronously through execute; a non-2xx
        // answer leaves body() null, so the chain throws and the test fails.
        return endpoint(Data.CrearTokenUsuario.class).load(correo, contrasenia).execute().body().getData().getToken();
    }

    /**
     * One of the app's endpoints, to set up data straight on the backend.
     */
    static <T> T endpoint(Class<T> endpoint) {
        // A new Retrofit per call with the Gson converter, so data can be set up before any screen
        // exists, through the same interface the app uses.
        return new retrofit2.Retrofit.Builder().baseUrl(Retrofit.BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build().create(endpoint);
    }
}
