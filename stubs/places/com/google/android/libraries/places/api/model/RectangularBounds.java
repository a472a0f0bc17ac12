// Stand-in for Google's Places SDK (not Google's code): see Places.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class RectangularBounds {
    private RectangularBounds() {
    }

    /**
     * The stand-in biases no search, so the corners are not kept.
     */
    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        return new RectangularBounds();
    }
}
