// Stand-in for Google Play services' maps CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {
    /** The deepest zoom level. */
    private static final float MAX_ZOOM = 21;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }

    /**
     * Centres the camera on bounds, at the deepest zoom at which they fit a width x height pixel
     * view less padding on each side (256-pixel Web Mercator tiles).
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        LatLng centre = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        double xFraction = (ne.longitude - sw.longitude) / 360;
        double yFraction = (mercatorY(ne.latitude) - mercatorY(sw.latitude)) / (2 * Math.PI);
        double zoomX = log2(Math.max(1, width - 2 * padding) / 256.0 / xFraction);
        double zoomY = log2(Math.max(1, height - 2 * padding) / 256.0 / yFraction);
        float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        return new CameraUpdate(new CameraPosition(centre, zoom, 0, 0));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / 2;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
