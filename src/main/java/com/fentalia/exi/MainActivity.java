/*
 * Starts the app by placing fragmentSplashScreen straight into the window's content view, with no
 * layout of its own; the savedInstanceState check keeps a recreated activity from stacking a
 * second splash over the restored one.
 */
package com.fentalia.exi;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher activity: shows fragmentSplashScreen, which then opens Principal or Inicio.
 */
public class MainActivity extends AppCompatActivity implements fragmentSplashScreen.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new fragmentSplashScreen(), "fragmentSplashScreen")
                    .commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
