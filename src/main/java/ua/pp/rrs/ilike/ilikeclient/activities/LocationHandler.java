/*
 * Handles a driver location response. It stores the lat and lon from the JSON body as the driver's
 * location and redraws the views. Failures and error responses do nothing.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.b.Driver;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class LocationHandler implements WebHelper.WebHelperCallback {
    final ActivityMain activity;

    LocationHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(WebResponse response) {
        JSONObject loc = null;
        try {
            loc = new JSONObject(response.data);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // loc stays null when parsing fails, so a bad body changes nothing. Only the location
            // is replaced; all other Driver fields are kept.
            if (loc != null) {
                if (activity.driverInfo == null) activity.driverInfo = new Driver();
                // optDouble returns NaN for a missing key instead of throwing, so an incomplete
                // body still sets a location.
                activity.driverInfo.location = new LatLng(loc.optDouble("lat"), loc.optDouble("lon"));
                activity.refreshViews();
            }
        }
    }

    @Override
    public void onFailure() {}

    @Override
    public void onError(WebResponse response) {}
}
