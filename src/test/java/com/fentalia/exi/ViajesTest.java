/*
 * Checks the trip history opened from Principal's menu. A user with trips sees a list of three
 * rows, can open the second one's detail and can go back to the list. A newly inserted user with
 * no trips gets a toast and a list with no adapter.
 */
package com.fentalia.exi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalia.exi.endpoints.Usuario;

import org.junit.Test;

/**
 * The trip history, and the detail of a tapped trip.
 */
public class ViajesTest extends ExiTest {

    @Test
    public void historialYDetalleDelViajeTocado() throws Exception {
        abrirPrincipal();
        pulsar(R.id.btnMenuViajes);
        RecyclerView lista = actividad.findViewById(R.id.recyclerViaje);
        esperar(() -> lista.getChildCount() == 3);

        // getChildAt(1) is the second row shown, and the detail values checked below belong to
        // that trip.
        lista.getChildAt(1).performClick();
        esperar(() -> texto(R.id.txtDetalleViajeNombreConductor).equals("María Gómez"));
        assertTrue(pantalla() instanceof fragmentDetalleViaje);
        assertEquals("2026-11-15 19:40", texto(R.id.txtDetalleViajeFecha));
        assertEquals("Chevrolet Aveo", texto(R.id.txtDetalleModelo));
        assertEquals("142.00", texto(R.id.txtDetalleViajePrecio));
        assertEquals("Insurgentes Sur 1500, Del Valle", texto(R.id.txtDetalleViajeDireccionIncio));
        assertEquals("Aeropuerto Internacional, Terminal 1", texto(R.id.txtDetalleViajeDireccionDestino));

        pulsar(R.id.imgBackViajes);
        assertTrue(pantalla() instanceof fragmentViaje);
    }

    @Test
    public void unUsuarioSinViajesVeQueNoTieneHistorial() throws Exception {
        // The user is created straight through the endpoint rather than the register screen, then
        // used to log in.
        endpoint(Usuario.InsertUsuario.class).load("Beto", "Ruiz", "5587654321", "beto@exi.mx", "beto1").execute();
        abrirPrincipal("beto@exi.mx", "beto1");
        pulsar(R.id.btnMenuViajes);
        esperarToast("No tiene historial");
        assertNull(((RecyclerView) actividad.findViewById(R.id.recyclerViaje)).getAdapter());
    }
}
