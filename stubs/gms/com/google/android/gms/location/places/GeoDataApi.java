// Stand-in for Google Play services' GeoDataApi: searches the address file (see AddressFile).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Address search and look-up by place id.
 */
public final class GeoDataApi {
    private static final Status SUCCESS = new Status(0, "SUCCESS");
    private static final Status NO_DATA = new Status(1, "address file missing");

    GeoDataApi() {
    }

    /**
     * The places whose full text contains query (ignoring case) and, with bounds, lie within them.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, String query, LatLngBounds bounds, AutocompleteFilter filter) {
        List<Place> all = AddressFile.places();
        List<AutocompletePrediction> found = new ArrayList<>();
        String q = query == null ? "" : query;
        String lower = q.toLowerCase(Locale.ROOT);
        for (Place p : all == null ? Collections.<Place>emptyList() : all) {
            String text = (p.getName() + ", " + p.getAddress()).toLowerCase(Locale.ROOT);
            if (text.contains(lower) && (bounds == null || bounds.contains(p.getLatLng()))) {
                found.add(new AutocompletePrediction(p, q));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(all == null ? NO_DATA : SUCCESS, found));
    }

    /**
     * The place with that id; an unknown id gives a failed status and an empty buffer.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String id) {
        List<Place> all = AddressFile.places();
        if (all == null) return new PendingResult<>(new PlaceBuffer(NO_DATA, Collections.<Place>emptyList()));
        for (Place p : all) {
            if (p.getId().equals(id)) return new PendingResult<>(new PlaceBuffer(SUCCESS, Collections.singletonList(p)));
        }
        return new PendingResult<>(new PlaceBuffer(new Status(1, "no place with id " + id), Collections.<Place>emptyList()));
    }
}
