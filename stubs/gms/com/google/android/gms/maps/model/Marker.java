// Stand-in for Google Play services' maps Marker.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map; it stays in its map's marker list until removed.
 */
public final class Marker {
    private final List<Marker> markers;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /**
     * Adds the marker to markers, the list its map keeps.
     */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.markers = markers;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        markers.remove(this);
    }
}
