// Stand-in for Google Play services' Place: one line of the address file.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * An address: its name is route and number, its address locality and region.
 */
public final class Place {
    private final String id, name, address;
    private final LatLng latLng;

    Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    /** The name, a String. */
    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
