package com.fentalia.exi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import okhttp3.OkHttpClient;

/**
 * Principal's first screen: opens the profile, the trip history and the favourite places.
 */
public class fragmentMenu extends Fragment {
    /**
     * Shared by the screens that call Google's web services directly.
     */
    public static OkHttpClient client = new OkHttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        view.findViewById(R.id.btnMenuConfi).setOnClickListener(v -> Abrir(new fragmentConfi(), "fragmentConfi"));
        view.findViewById(R.id.btnMenuViajes).setOnClickListener(v -> Abrir(new fragmentViaje(), "fragmentViaje"));
        view.findViewById(R.id.btnMenuFavoritos).setOnClickListener(v -> Abrir(new fragmentFavoritos(), "fragmentFavoritos"));
        return view;
    }

    // The back-stack entry lets each screen's back arrow pop back to this menu.
    private void Abrir(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction()
                .replace(R.id.framePrincipal, fragment, tag)
                .addToBackStack("fragmentMenu")
                .commit();
    }
}
