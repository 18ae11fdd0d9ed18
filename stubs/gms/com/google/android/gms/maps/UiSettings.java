// Stand-in for Google Play services' maps UiSettings: the settings are kept, nothing is drawn.
package com.google.android.gms.maps;

/**
 * The map's controls and gestures.
 */
public final class UiSettings {
    private boolean zoomControls, myLocationButton, gestures, compass, mapToolbar;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        gestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbar = enabled;
    }
}
