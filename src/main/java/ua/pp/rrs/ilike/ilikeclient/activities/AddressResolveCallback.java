/*
 * Handles a reverse-geocode result for one ActivityMain waypoint. In both outcomes the waypoint is
 * appended to the activity's waypointAdapter, the list is redrawn and the optional completion
 * callback runs. On success, the two address strings and the resolved coordinates are copied into
 * the waypoint first. On failure, a snackbar warns the user and the waypoint is added unchanged.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.support.design.widget.Snackbar;

import com.google.android.gms.maps.model.LatLng;

import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;

class AddressResolveCallback implements MapUtils.AddressCallback {
	final ActivityMain activity;
	final Waypoint place;
	final ActivityMain.Callback callback;

	AddressResolveCallback(ActivityMain activity, Waypoint place, ActivityMain.Callback callback) {
		this.activity = activity;
		this.place = place;
		this.callback = callback;
	}

	@Override
	public void onFailure() {
		Snackbar.make(activity.findViewById(R.id.container), activity.getString(R.string.cannot_detect_address), Snackbar.LENGTH_LONG).setAction("Action", null).show();

		activity.waypointAdapter.addWaypoint(place);
		activity.waypointAdapter.notifyDataSetChanged();
		if (callback != null) {
			callback.onComplete();
		}
	}

	@Override
	public void onSuccess(String[] addressText, LatLng latLng) {
		// Index 0 of addressText becomes the address and index 1 the formatted address, so the
		// array needs at least two entries.
		place.setAddress(addressText[0]);
		place.setFormattedAddress(addressText[1]);
		place.setLatitude(latLng.latitude);
		place.setLongitude(latLng.longitude);

		activity.waypointAdapter.addWaypoint(place);
		activity.waypointAdapter.notifyDataSetChanged();
		if (callback != null) {
			callback.onComplete();
		}
	}
}
