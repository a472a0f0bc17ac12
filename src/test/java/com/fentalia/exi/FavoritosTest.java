/*
 * Drives the favourites flow inside Principal against the backend: each test starts on the menu
 * with a session, seeds places through the InsertLugaresFavoritos endpoint when it needs them,
 * then taps through fragmentFavoritos and fragmentAddEditFavoritos and checks screens, list rows
 * and toasts. Search helpers wait for the prediction list to hold exactly one row, so each query
 * used must match one place. Map tests hand the open screen a reflective proxy map through
 * onMapReady and fire its camera-idle listener by hand, while conGeocodificacion swaps
 * fragmentMenu.client so reverse-geocoding requests are answered locally from their own
 * coordinates and recorded.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalia.exi.endpoints.Lugares;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzp;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The favourite places, from Principal's menu.
 */
public class FavoritosTest extends ExiTest {

    @Before
    public void abrir() throws Exception {
        abrirPrincipal();
    }

    /**
     * Saves a favourite straight through the app's InsertLugaresFavoritos endpoint.
     */
    void guardarFavorito(String nombre, String id, String titulo) throws Exception {
        // Uses the token abrirPrincipal stored, so the place belongs to the logged-in user; the
        // city and coordinates are the same for every seeded place, and the response is not
        // checked.
        endpoint(Lugares.InsertLugaresFavoritos.class).load(tokenGuardado(), nombre, id, titulo, "Ciudad de México", "19.4", "-99.1").execute();
    }

    RecyclerView listaFavoritos(int filas) throws InterruptedException {
        RecyclerView lista = actividad.findViewById(R.id.recyclerFavoritos);
        // Waits for exactly this many laid-out rows; with 0 it returns once the list is empty,
        // which is how the deletion test checks it.
        esperar(() -> lista.getChildCount() == filas);
        return lista;
    }

    static String titulo(RecyclerView lista, int fila) {
        // fila indexes laid-out child views, which equals the adapter position only while every
        // row fits on screen.
        return ((TextView) lista.getChildAt(fila).findViewById(R.id.txtTitulo)).getText().toString();
    }

    void abrirEdicion(String nombre) throws Exception {
        // The exi-zocalo id is the one whose tap opens the edit screen in these tests, unlike
        // lugar-desconocido in unLugarQueNoSeEncuentraNoAbreLaEdicion.
        guardarFavorito(nombre, "exi-zocalo", "Zócalo");
        pulsar(R.id.btnMenuFavoritos);
        listaFavoritos(1).getChildAt(0).performClick();
        // Tapping a row does not switch screens at once; the edit screen appears only after the
        // place has been looked up, so the wait is needed.
        esperar(() -> pantalla() instanceof fragmentAddEditFavoritos);
    }

    @Test
    public void volverAntesDeQueSeEncuentreElLugarSeQuedaEnElMenu() throws Exception {
        guardarFavorito("Casa", "exi-zocalo", "Zócalo");
        pulsar(R.id.btnMenuFavoritos);
        listaFavoritos(1).getChildAt(0).performClick();
        // Back is pressed before the lookup answers; the late answer must leave fragmentMenu in
        // place rather than push the edit screen.
        volver();
        esperar(() -> true);
        assertTrue(pantalla() instanceof fragmentMenu);
    }

    /**
     * Adds a place through the search: types, taps the first prediction, names it, saves.
     */
    void agregar(String busqueda, String nombre) throws InterruptedException {
        pulsar(R.id.linearAddFavorito);
        assertTrue(pantalla() instanceof fragmentAddEditFavoritos);
        // An empty sigue means nothing is typed after the tap.
        tocarPrediccion(busqueda, "");
        escribir(R.id.txtNameAddSaveDireccion, nombre);
        pulsar(R.id.btnAddSaveDireccion);
    }

    /**
     * Types the search, taps the first prediction, then types what follows before the place's
     * fetch answers.
     */
    void tocarPrediccion(String busqueda, String sigue) throws InterruptedException {
        escribir(R.id.txtSearchSaveLugar, busqueda);
        RecyclerView predicciones = actividad.findViewById(R.id.recylerSaveLugar);
        // Exactly one prediction row is awaited, so a query matching several places would run into
        // the timeout.
        esperar(() -> predicciones.getChildCount() == 1);
        predicciones.getChildAt(0).performClick();
        // Typing after the tap checks that the tapped place, not the new search text, is what the
        // screen keeps.
        if (!sigue.isEmpty()) {
            escribir(R.id.txtSearchSaveLugar, busqueda + sigue);
        }
        // The save section shows once the tapped place's fetch has answered, which is when the
        // name field and save button are used.
        esperar(() -> actividad.findViewById(R.id.linearSaveLugar).getVisibility() == View.VISIBLE);
    }

    @Test
    public void laListaAbreLaEdicionDelLugarTocado() throws Exception {
        abrirEdicion("Casa");
        // Editing a saved place shows the delete icon and fills the name and address fields from
        // it.
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.imgDeleteFavoritos).getVisibility());
        assertEquals("Casa", texto(R.id.txtNameAddSaveDireccion));
        assertEquals("Zócalo", texto(R.id.txtDireccionSave));
    }

    @Test
    public void unLugarQueNoSeEncuentraNoAbreLaEdicion() throws Exception {
        guardarFavorito("Del mapa", "lugar-desconocido", "Sin nombre");
        pulsar(R.id.btnMenuFavoritos);
        listaFavoritos(1).getChildAt(0).performClick();
        // A place id the lookup can't resolve leaves the user on the list.
        esperar(() -> true);
        assertTrue(pantalla() instanceof fragmentFavoritos);
    }

    @Test
    public void agregaUnLugarBuscado() throws Exception {
        pulsar(R.id.btnMenuFavoritos);
        agregar("CHAPUL", "Paseo");
        esperarToast("Se guardo");
        // After saving, the app pops back to fragmentFavoritos, and the reloaded list holds the
        // new place.
        esperar(() -> pantalla() instanceof fragmentFavoritos);
        assertEquals("Paseo", titulo(listaFavoritos(1), 0));
    }

    @Test
    public void volverAntesDeQueSeGuardeSeQuedaEnLaLista() throws Exception {
        pulsar(R.id.btnMenuFavoritos);
        pulsar(R.id.linearAddFavorito);
        tocarPrediccion("CHAPUL", "");
        escribir(R.id.txtNameAddSaveDireccion, "Paseo");
        // performClick instead of pulsar, so back is pressed before the looper runs the save's
        // answer; the save still finishes with its toast, and the list stays the current screen.
        actividad.findViewById(R.id.btnAddSaveDireccion).performClick();
        volver();
        esperarToast("Se guardo");
        assertTrue(pantalla() instanceof fragmentFavoritos);
    }

    @Test
    public void unLugarGuardadoAntesDaYaExiste() throws Exception {
        guardarFavorito("Centro", "exi-zocalo", "Zócalo");
        pulsar(R.id.btnMenuFavoritos);
        // The search for zócalo leads to the exi-zocalo place seeded above, so the backend answers
        // that it exists and the app warns and stays on the edit screen.
        agregar("zócalo", "Otra vez");
        esperarToast("Ya existe la dirección");
        assertTrue(pantalla() instanceof fragmentAddEditFavoritos);
    }

    @Test
    public void renombraUnFavorito() throws Exception {
        abrirEdicion("Casa");
        escribir(R.id.txtNameAddSaveDireccion, "Oficina");
        pulsar(R.id.btnAddSaveDireccion);
        esperarToast("Se cambio");
        esperar(() -> pantalla() instanceof fragmentFavoritos);
        assertEquals("Oficina", titulo(listaFavoritos(1), 0));
    }

    @Test
    public void eliminaUnFavoritoTrasConfirmar() throws Exception {
        abrirEdicion("Casa");
        pulsar(R.id.imgDeleteFavoritos);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperarToast("Se elimino");
        esperar(() -> pantalla() instanceof fragmentFavoritos);
        // Zero rows: the only favourite is gone.
        listaFavoritos(0);
    }

    List<String> accionesIniciadas() {
        List<String> acciones = new ArrayList<>();
        // Drains the intents started since the last drain, so each call sees only those started
        // after the previous call.
        for (Intent intent; (intent = shadowOf(actividad).getNextStartedActivity()) != null; ) {
            acciones.add(intent.getAction());
        }
        return acciones;
    }

    @Test
    public void elMapaAbreYSoloConElGpsApagadoPideLosAjustes() throws Exception {
        pulsar(R.id.btnMenuFavoritos);
        pulsar(R.id.linearAddFavorito);
        // The map is a child fragment of the add screen, found in its child fragment manager under
        // R.id.map.
        assertTrue(pantalla().getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        // With the GPS provider on, opening the screen starts no location-settings activity.
        assertFalse(accionesIniciadas().contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        pulsar(R.id.imgBackSearchLugarFa);
        // The back arrow returns to the list, the provider is turned off in the shadow
        // LocationManager, and the screen is opened again.
        shadowOf((LocationManager) actividad.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pulsar(R.id.linearAddFavorito);
        // This time the screen starts the location-source settings activity.
        assertTrue(accionesIniciadas().contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    static String componente(String largo, String corto, String tipo) {
        // One address component of a geocoding result: long name, short name and a single type.
        return "{\"long_name\":\"" + largo + "\",\"short_name\":\"" + corto + "\",\"types\":[\"" + tipo + "\"]}";
    }

    /**
     * Google's reverse geocoding, answered from the request's own latlng.
     */
    static Response geocodificar(okhttp3.Request pedido, List<String> pedidos) {
        String latlng = pedido.url().queryParameter("latlng");
        pedidos.add(latlng);
        String[] partes = latlng.split(",");
        // The reply echoes the requested coordinates as the result's location and inside its
        // place_id, while the address components are the same for every request.
        String respuesta = "{\"status\":\"OK\",\"results\":[{\"place_id\":\"geo-" + latlng + "\","
                + "\"geometry\":{\"location\":{\"lat\":" + partes[0] + ",\"lng\":" + partes[1] + "}},\"address_components\":["
                + componente("200", "200", "street_number") + "," + componente("Calle Durango", "Durango", "route") + ","
                + componente("Roma Norte", "Roma Norte", "sublocality_level_1") + ","
                + componente("Ciudad de México", "CDMX", "locality") + "," + componente("México", "MX", "country") + "]}]}";
        return new Response.Builder().request(pedido).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.get("application/json"), respuesta)).build();
    }

    /**
     * Play services are absent, so the test hands the open screen the map it would get: its camera
     * rests at centro[0], and like Play services' map it refuses the my-location layer without the
     * permission. It gives back the camera-idle listener that the screen sets.
     */
    zzp darMapa(LatLng[] centro) {
        // One-element array so the handler lambda can store the listener it receives.
        zzp[] alDetenerse = new zzp[1];
        IGoogleMapDelegate mapa = (IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (proxy, metodo, argumentos) -> {
                    if (metodo.getName().equals("getCameraPosition")) {
                        // centro is read on each call, so a test moves the camera by changing
                        // centro[0] before firing the listener.
                        return new CameraPosition(centro[0], 16, 0, 0);
                    }
                    if (metodo.getName().equals("setOnCameraIdleListener")) {
                        alDetenerse[0] = (zzp) argumentos[0];
                    }
                    // Enabling the my-location layer without fine-location permission throws, so
                    // the screen meets a refused permission as it would on a device.
                    if (metodo.getName().equals("setMyLocationEnabled") && contexto().checkSelfPermission(
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        throw new SecurityException("my location needs a location permission");
                    }
                    Class<?> tipo = metodo.getReturnType();
                    // Every other method returns the zero value of a primitive return type, read
                    // from a fresh one-element array (0 for int, false for boolean), or null for
                    // objects and void.
                    return tipo.isPrimitive() && tipo != void.class ? Array.get(Array.newInstance(tipo, 1), 0) : null;
                });
        ((fragmentAddEditFavoritos) pantalla()).onMapReady(new GoogleMap(mapa));
        return alDetenerse[0];
    }

    /**
     * Runs the test with fragmentMenu.client answering Google's reverse geocoding, each request's
     * latlng kept in pedidos.
     */
    static void conGeocodificacion(List<String> pedidos, Prueba prueba) throws Exception {
        // The shared client is put back in finally, even when the test fails, so later tests don't
        // keep the geocoding interceptor.
        OkHttpClient cliente = fragmentMenu.client;
        // The interceptor never calls proceed, so no request leaves the client and each gets the
        // reply geocodificar builds.
        fragmentMenu.client = new OkHttpClient.Builder().addInterceptor(cadena -> geocodificar(cadena.request(), pedidos)).build();
        try {
            prueba.correr();
        } finally {
            fragmentMenu.client = cliente;
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so test bodies can call pulsar and
     * esperar.
     */
    interface Prueba {
        void correr() throws Exception;
    }

    String subtitulo(RecyclerView lista, int fila) {
        return ((TextView) lista.getChildAt(fila).findViewById(R.id.txtSubtitulo)).getText().toString();
    }

    @Test
    public void fijaElLugarEnElCentroDelMapa() throws Exception {
        List<String> pedidos = new ArrayList<>();
        conGeocodificacion(pedidos, () -> {
            pulsar(R.id.btnMenuFavoritos);
            pulsar(R.id.linearAddFavorito);
            pulsar(R.id.linearFijarMapaSaveFavorito);
            // Longitude 0.0 first: the assertions below show the screen keeps the drag prompt and
            // sends no geocoding request for this centre.
            LatLng[] centro = {new LatLng(19.4183, 0.0)};
            zzp alDetenerse = darMapa(centro);

            alDetenerse.zzb();
            esperar(() -> true);
            assertEquals("Arraste el mapa", texto(R.id.txtSearchFavoritoMaker));
            assertTrue(pedidos.isEmpty());

            // Moving the centre and firing the listener again sends one geocoding request, and the
            // label becomes the route's long name and the street number, Calle Durango 200.
            centro[0] = new LatLng(19.4183, -99.1641);
            alDetenerse.zzb();
            esperar(() -> texto(R.id.txtSearchFavoritoMaker).equals("Calle Durango 200"));
            pulsar(R.id.btnAceptarMakerCenter);
            // Accepting the pin shows the save section with the route's short name, Durango, as
            // the address.
            assertEquals(View.VISIBLE, actividad.findViewById(R.id.linearSaveLugar).getVisibility());
            assertEquals("Durango", texto(R.id.txtDireccionSave));
            escribir(R.id.txtNameAddSaveDireccion, "Trabajo");
            pulsar(R.id.btnAddSaveDireccion);
            esperarToast("Se guardo");
            esperar(() -> pantalla() instanceof fragmentFavoritos);
            RecyclerView lista = listaFavoritos(1);
            assertEquals("Trabajo", titulo(lista, 0));
            // The saved subtitle joins the street line, the sublocality and the locality long
            // names with spaces.
            assertEquals("Calle Durango 200 Roma Norte Ciudad de México", subtitulo(lista, 0));
        });
    }

    @Test
    public void seGuardaElLugarTocadoAunqueSigaLaBusquedaYElMapaSeMueva() throws Exception {
        conGeocodificacion(new ArrayList<>(), () -> {
            pulsar(R.id.btnMenuFavoritos);
            pulsar(R.id.linearAddFavorito);
            // The camera rests where the geocoding reply reads Calle Durango 200.
            zzp alDetenerse = darMapa(new LatLng[]{new LatLng(19.4183, -99.1641)});
            // Typing T after the tap leaves CHAPULT in the search box while the tapped place is
            // still loading.
            tocarPrediccion("CHAPUL", "T");
            assertEquals("Castillo de Chapultepec", texto(R.id.txtDireccionSave));
            // The camera settles after the pick, as it does on a GPS fix.
            alDetenerse.zzb();
            // The idle geocode still updates the pin label, yet the address from the tapped
            // prediction is kept.
            esperar(() -> texto(R.id.txtSearchFavoritoMaker).equals("Calle Durango 200"));
            escribir(R.id.txtNameAddSaveDireccion, "Paseo");
            pulsar(R.id.btnAddSaveDireccion);
            esperarToast("Se guardo");
            esperar(() -> pantalla() instanceof fragmentFavoritos);
            // The saved subtitle comes from the tapped place, not from the map's geocoded Calle
            // Durango address.
            assertEquals("Bosque de Chapultepec, Miguel Hidalgo, Ciudad de México", subtitulo(listaFavoritos(1), 0));
        });
    }
}
