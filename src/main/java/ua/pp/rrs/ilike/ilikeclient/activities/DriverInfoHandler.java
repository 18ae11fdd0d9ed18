/*
 * Handles the driver info response. It creates the activity's Driver if none exists, fills it from
 * the JSON body, and then redraws the views. Failures and error responses are ignored.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.b.Driver;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class DriverInfoHandler implements WebHelper.WebHelperCallback {
    final ActivityMain activity;

    DriverInfoHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(WebResponse response) {
        if (activity.driverInfo == null) activity.driverInfo = new Driver();

        // If parsing fails, the trace is printed and the views are still refreshed, showing
        // whatever fields the Driver already held.
        try {
            activity.driverInfo.fromJson(new JSONObject(response.data));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.refreshViews();
    }

    @Override
    public void onFailure() {}

    @Override
    public void onError(WebResponse response) {}
}
