/*
 * Receives the price check result for a route that was just read. It stores the result as the
 * order's verified flag and redraws the main activity's views.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.log.MapUtils;

class RouteSaveHandler implements MapUtils.BooleanCallback {
    final RouteResponseHandler routeHandler;

    RouteSaveHandler(RouteResponseHandler routeHandler) {
        this.routeHandler = routeHandler;
    }

    @Override
    public void onResult(boolean result)
    {
        App.order.setVerified(result);
        routeHandler.activity.refreshViews();
    }
}
