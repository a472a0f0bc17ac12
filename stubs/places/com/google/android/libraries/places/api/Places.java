// Stand-in for Google's Places SDK (not Google's code): the registry serves only a Places that
// lacks the members this app calls, and Google's Places service can't be reached here. It holds
// the Places classes and members the app calls, and searches a small list of places it holds.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    /**
     * The stand-in needs no key, so the one given is not checked.
     */
    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient();
    }
}
