/*
 * Receives address lookups through MapUtils.AddressCallback and copies a result into the first
 * waypoint of the current order. A failure only shows a snackbar. A success rounds the position
 * first. If the order has waypoints and point 0 differs from the rounded position or has no
 * address, it sets the address, formatted address and coordinates of point 0. It then has the
 * screen's waypoint adapter redraw the list.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.support.design.widget.Snackbar;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;

/**
 * Receives the geocoded address for the camera position and writes it into the first waypoint.
 */
class StartAddressCallback implements MapUtils.AddressCallback {

    final ActivityMain activity;

    StartAddressCallback( ActivityMain activity ) {
        this.activity = activity;
    }

    /**
     * A failed lookup changes no waypoint; the snackbar is its only effect.
     */
    @Override
    public void onFailure() {
        // адрес определить не удалось
        Snackbar.make(activity.findViewById(R.id.container), activity.getString(R.string.cannot_detect_address), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * A null or empty waypoint list drops the result. Otherwise only an outdated or address-less
     * point 0 is overwritten and the list redrawn.
     */
    @Override
    public void onSuccess(String[] addresses, LatLng position) {

        // Rounded to 6 decimals, so 50.4501234 becomes 50.450123 and repeated positions compare
        // equal to the stored ones. Locale.US keeps a decimal point for parseDouble.
        double latitude = Double.parseDouble(String.format(Locale.US, "%.6f", position.latitude));
        // The check below compares exact doubles. This works because the stored values were
        // rounded the same way, so equal coordinates with a non-empty address skip the update and
        // the redraw.
        double longitude = Double.parseDouble(String.format(Locale.US, "%.6f", position.longitude));

        // проверим наличие вейпоинтов
        if (App.order.getWaypoints() != null && App.order.getWaypoints().size() > 0) {

            // addresses must hold at least two entries: [0] is the address and [1] the formatted
            // address.
            Logger.logError(activity, "OnCameraChanged", addresses[1]);

            // обновим вейпоинт, если это он
            Waypoint wp = App.order.getWaypoints().get(0);

            // обновим данные, только тогда, когда они не совпадают
            if (wp.getLatitude() != latitude || wp.getLongitude() != longitude || wp.getAddress() == null || wp.getAddress().isEmpty()) {
                // Only waypoint 0 is updated, and App.order must not be null.
                App.order.getWaypoints().get(0).setAddress(addresses[0]);
                App.order.getWaypoints().get(0).setFormattedAddress(addresses[1]);
                App.order.getWaypoints().get(0).setLatitude(latitude);
                // Stored already rounded, so the next result for the same position compares equal
                // and changes nothing.
                App.order.getWaypoints().get(0).setLongitude(longitude);
                // обновим список адресов
                activity.waypointAdapter.notifyDataSetChanged();
            }
        }
    }
}
