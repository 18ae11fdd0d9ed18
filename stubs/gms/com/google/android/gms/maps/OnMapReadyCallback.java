// Stand-in for Google Play services' maps OnMapReadyCallback.
package com.google.android.gms.maps;

/**
 * Receives the map once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
