/*
 * The progress dialog is closed first. The first route's legs are then summed into a distance and
 * a duration. Only a route read without error leads to calculatePrice, and RouteSaveHandler stores
 * that call's answer as the order's verified flag. A null or empty result shows a snackbar
 * instead.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.support.design.widget.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;

/**
 * Receives route results for the current order, stores the first route's polyline, distance and
 * duration, then asks the activity for the price of the route.
 */
class RouteResponseHandler implements MapUtils.RoutesCallback {
    final ActivityMain activity;

    RouteResponseHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onRoutes(JSONArray routes)
    {
        boolean pass = false;

        // The dialog is dismissed before any check, so it closes on success, on empty results and
        // on parse errors alike.
        if (activity.mainProgressDialog != null) activity.mainProgressDialog.dismiss();

        if (activity != null) {
            if (routes != null && routes.length() > 0) {
                try {
                    // Distance and duration are totals over every leg of the first route. For
                    // example, legs with distance values 1200 and 800 give a total of 2000.
                    Long totalDistance = 0L;
                    Long totalDuration = 0L;
                    JSONObject route = routes.getJSONObject(0);
                    Logger.logDebug(activity, "ROUTE", route.toString());
                    JSONArray legsArray = route.getJSONArray("legs");
                    if (legsArray.length() > 0) {
                        for (int i = 0; i < legsArray.length(); i++) {
                            JSONObject leg = legsArray.getJSONObject(i);
                            totalDistance += leg.getJSONObject("distance").getLong("value");
                            totalDuration += leg.getJSONObject("duration").getLong("value");
                        }
                    }
                    JSONObject overviewPolylines = route.getJSONObject("overview_polyline");
                    App.order.setPolyline(overviewPolylines.getString("points"));
                    App.order.setDistance(totalDistance);
                    // seconds to minutes
                    App.order.setDuration(totalDuration / 60);
                    pass = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves pass unset, so no price is asked for a route that
                    // was not fully read.
                    pass = false;
                }
            } else {
                // A null or empty route list leaves pass false, so only the snackbar is shown.
                Snackbar.make(activity.getMainLayout(),
                        activity.getString(R.string.cannot_build_route), Snackbar.LENGTH_LONG).show();
            }
        }

        // The price is requested only after the polyline, distance and duration have all been
        // stored on the order.
        if (pass) activity.calculatePrice(new RouteSaveHandler(this), 0);
    }
}
