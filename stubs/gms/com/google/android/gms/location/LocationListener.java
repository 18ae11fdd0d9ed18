// Stand-in for Google Play services' location LocationListener.
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the locations that FusedLocationApi reports.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
