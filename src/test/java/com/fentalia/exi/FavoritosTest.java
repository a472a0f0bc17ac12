package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalia.exi.endpoints.Lugares;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J7 to J11: the favourite places, from Principal's menu.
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
        endpoint(Lugares.InsertLugaresFavoritos.class).load(tokenGuardado(), nombre, id, titulo, "Ciudad de México", "19.4", "-99.1").execute();
    }

    RecyclerView listaFavoritos(int filas) throws InterruptedException {
        RecyclerView lista = actividad.findViewById(R.id.recyclerFavoritos);
        esperar(() -> lista.getChildCount() == filas);
        return lista;
    }

    static String titulo(RecyclerView lista, int fila) {
        return ((TextView) lista.getChildAt(fila).findViewById(R.id.txtTitulo)).getText().toString();
    }

    void abrirEdicion(String nombre) throws Exception {
        guardarFavorito(nombre, "exi-zocalo", "Zócalo");
        pulsar(R.id.btnMenuFavoritos);
        listaFavoritos(1).getChildAt(0).performClick();
        esperar(() -> pantalla() instanceof fragmentAddEditFavoritos);
    }

    /**
     * Adds a place through the search: types, taps the first prediction, names it, saves.
     */
    void agregar(String busqueda, String nombre) throws InterruptedException {
        pulsar(R.id.linearAddFavorito);
        assertTrue(pantalla() instanceof fragmentAddEditFavoritos);
        escribir(R.id.txtSearchSaveLugar, busqueda);
        RecyclerView predicciones = actividad.findViewById(R.id.recylerSaveLugar);
        esperar(() -> predicciones.getChildCount() == 1);
        predicciones.getChildAt(0).performClick();
        esperar(() -> actividad.findViewById(R.id.linearSaveLugar).getVisibility() == View.VISIBLE);
        escribir(R.id.txtNameAddSaveDireccion, nombre);
        pulsar(R.id.btnAddSaveDireccion);
    }

    @Test
    public void laListaAbreLaEdicionDelLugarTocado() throws Exception {
        abrirEdicion("Casa");
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.imgDeleteFavoritos).getVisibility());
        assertEquals("Casa", texto(R.id.txtNameAddSaveDireccion));
        assertEquals("Zócalo", texto(R.id.txtDireccionSave));
    }

    @Test
    public void unLugarQueNoSeEncuentraNoAbreLaEdicion() throws Exception {
        guardarFavorito("Del mapa", "lugar-desconocido", "Sin nombre");
        pulsar(R.id.btnMenuFavoritos);
        listaFavoritos(1).getChildAt(0).performClick();
        esperar(() -> true);
        assertTrue(pantalla() instanceof fragmentFavoritos);
    }

    @Test
    public void agregaUnLugarBuscado() throws Exception {
        pulsar(R.id.btnMenuFavoritos);
        agregar("CHAPUL", "Paseo");
        esperarToast("Se guardo");
        esperar(() -> pantalla() instanceof fragmentFavoritos);
        assertEquals("Paseo", titulo(listaFavoritos(1), 0));
    }

    @Test
    public void unLugarGuardadoAntesDaYaExiste() throws Exception {
        guardarFavorito("Centro", "exi-zocalo", "Zócalo");
        pulsar(R.id.btnMenuFavoritos);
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
        listaFavoritos(0);
    }

    List<String> accionesIniciadas() {
        List<String> acciones = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(actividad).getNextStartedActivity()) != null; ) {
            acciones.add(intent.getAction());
        }
        return acciones;
    }

    @Test
    public void elMapaAbreYSoloConElGpsApagadoPideLosAjustes() throws Exception {
        pulsar(R.id.btnMenuFavoritos);
        pulsar(R.id.linearAddFavorito);
        assertTrue(pantalla().getChildFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertFalse(accionesIniciadas().contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        pulsar(R.id.imgBackSearchLugarFa);
        shadowOf((LocationManager) actividad.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        pulsar(R.id.linearAddFavorito);
        assertTrue(accionesIniciadas().contains(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
