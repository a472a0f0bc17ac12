// Stand-in for Google's Places SDK (not Google's code): see Places.
package com.google.android.libraries.places.api.model;

public class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
