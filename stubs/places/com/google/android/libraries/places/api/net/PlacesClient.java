// Stand-in for Google's Places SDK (not Google's code): see Places. Answers from a small list of
// places it holds, with the real play-services Tasks.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    private static final List<Place> PLACES = Arrays.asList(
            new Place("exi-zocalo", "Zócalo", "Plaza de la Constitución, Centro, Ciudad de México", new LatLng(19.4326, -99.1332)),
            new Place("exi-angel", "Ángel de la Independencia", "Paseo de la Reforma, Juárez, Ciudad de México", new LatLng(19.4270, -99.1677)),
            new Place("exi-bellas-artes", "Palacio de Bellas Artes", "Avenida Juárez, Centro, Ciudad de México", new LatLng(19.4352, -99.1412)),
            new Place("exi-aeropuerto", "Aeropuerto Internacional", "Avenida Capitán Carlos León, Venustiano Carranza, Ciudad de México", new LatLng(19.4361, -99.0719)),
            new Place("exi-chapultepec", "Castillo de Chapultepec", "Bosque de Chapultepec, Miguel Hidalgo, Ciudad de México", new LatLng(19.4204, -99.1819)));

    /**
     * The places whose name or address contains the query, ignoring case.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (Place place : PLACES) {
            if (place.getName().toLowerCase(Locale.ROOT).contains(query)
                    || place.getAddress().toLowerCase(Locale.ROOT).contains(query)) {
                predictions.add(new AutocompletePrediction(place.getId(), place.getName(), place.getAddress()));
            }
        }
        // The SDK asks Google's service and completes the Task later; here the Task is already
        // complete, filled from the five fixed places.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : PLACES) {
            if (place.getId().equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Place not found: " + request.getPlaceId())));
    }
}
