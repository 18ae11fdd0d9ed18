/*
 * Receives Place details for the waypoint at ActivityMain.waypointIndex and writes them into
 * App.order's waypoint list. handlePlaceBuffer logs and drops a failed status. Otherwise it takes
 * the first place and rejects it if the previous or next waypoint has exactly the same
 * coordinates. If not rejected, it stores the name, 'name, address' and the coordinates rounded to
 * six decimals, then asks the activity to recalculate the route and redraw the list. The buffer is
 * released on every path.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.support.design.widget.Snackbar;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;

import java.util.Locale;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;

/**
 * Callback that receives Place details looked up by Place ID
 */
class PlaceQueryCallback implements ResultCallback {
	final ActivityMain activity;

	PlaceQueryCallback(ActivityMain activity) {
		this.activity = activity;
	}

	public void handlePlaceBuffer(PlaceBuffer places) {
		if (!places.getStatus().isSuccess()) {
			// Request did not complete successfully
			Logger.logError(activity, "ActivityMain", "Place query did not complete. Error: " + places.getStatus().toString());
			places.release();
			return;
		}
		// Get the Place object from the buffer.
		final Place place = places.get(0);

		Logger.logInfo(activity, "ActivityMain", "Place details received: " + place.getName());
		Logger.logInfo(activity, "ActivityMain", "Place: " + place.getName() + " itemid: " + ActivityMain.waypointIndex);
		// Format details of the place for display.
		final String address = (String) place.getName();
		// For example, name 'Station' and address 'Main St 1' give 'Station, Main St 1'.
		final String formattedAddress = place.getName() + ", " + place.getAddress();

		// Reject the place if a neighbouring waypoint already has the same coordinates
		boolean itemExists = false;
		// The previous waypoint is compared from index 1 on.
		if (ActivityMain.waypointIndex > 0) {
			// Uses exact double equality; stored coordinates were rounded to six decimals, so only
			// an identical value counts as a match.
			Waypoint previous = App.order.getWaypoints().get(ActivityMain.waypointIndex - 1);
			if (previous.getLatitude() == place.getLatLng().latitude && previous.getLongitude() == place.getLatLng().longitude) {
				itemExists = true;
			}
		}
		// The size check keeps get() in range. A next waypoint counts only with non-zero
		// coordinates, so an unset (0, 0) entry never blocks the place.
		if (App.order.getWaypoints() != null && App.order.getWaypoints().size() > ActivityMain.waypointIndex + 1) {
			Waypoint next = App.order.getWaypoints().get(ActivityMain.waypointIndex + 1);
			if ((next.getLatitude() != 0) && (next.getLongitude() != 0) && (next.getLatitude() == place.getLatLng().latitude) && (next.getLongitude() == place.getLatLng().longitude)) {
				itemExists = true;
			}
		}
		// Formatting with Locale.US keeps '.' as the decimal separator so parseDouble accepts the
		// text; for example 50.4501234 becomes 50.450123.
		double latval = Double.parseDouble(String.format(Locale.US, "%.6f", place.getLatLng().latitude));
		double lngval = Double.parseDouble(String.format(Locale.US, "%.6f", place.getLatLng().longitude));
		if (itemExists) {
			Snackbar.make(activity.findViewById(R.id.container), activity.getString(R.string.address_already_in_list), Snackbar.LENGTH_LONG).setAction("Action", null).show();
		} else {
			App.order.getWaypoints().get(ActivityMain.waypointIndex).setAddress(address);
			App.order.getWaypoints().get(ActivityMain.waypointIndex).setFormattedAddress(formattedAddress);
			App.order.getWaypoints().get(ActivityMain.waypointIndex).setLatitude(latval);
			App.order.getWaypoints().get(ActivityMain.waypointIndex).setLongitude(lngval);
			activity.recalculateRoute();
			activity.waypointAdapter.notifyDataSetChanged();
		}

		places.release();
	}

	@Override
	public void onResult(Result result) {
		// The cast relies on this callback only being attached to place-by-id requests, which
		// return a PlaceBuffer.
		handlePlaceBuffer((PlaceBuffer) result);
	}
}
