package com.fentalia.exi;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.libraries.places.api.Places;

/**
 * Main activity once the user has a session. It starts with fragmentMenu in framePrincipal; the
 * other screens replace it there and pop back to it.
 */
public class Principal extends AppCompatActivity implements fragmentConfi.OnFragmentInteractionListener,
        fragmentCambiarContra.OnFragmentInteractionListener, fragmentViaje.OnFragmentInteractionListener,
        fragmentDetalleViaje.OnFragmentInteractionListener, fragmentFavoritos.OnFragmentInteractionListener,
        fragmentAddEditFavoritos.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The favourites screens create their Places client as they open.
        Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
        setContentView(R.layout.activity_principal);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.framePrincipal, new fragmentMenu(), "fragmentMenu")
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
