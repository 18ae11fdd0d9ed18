/*
 * Handles an order status poll. It reads the first order in the JSON array, requests driver
 * details when needed, and updates the stored order. When the status has changed, or finishPending
 * is not yet set, it also raises a notification and plays an alert sound. finishPending is the
 * state shared with the activity: it is set true after each parsed result, so later results with
 * an unchanged status skip the notification step.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.log.AlertPlayer;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class OrderStatusHandler implements WebHelper.WebHelperCallback {
    final ActivityMain activity;

    OrderStatusHandler(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(WebResponse response) {
        if (response.data != null) {
            JSONObject data = null;
            try {
                // Only the first element is used. An empty array or a non-object element throws,
                // which leaves data null so the finally block does nothing.
                JSONArray array = new JSONArray(response.data);
                data = array.getJSONObject(0);
                if (data == null) return;
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (data != null) {
                    Order temporaryOrder = new Order(data);
                    // Driver details are requested in two cases: the driver id differs from the
                    // stored order's, or there is no loaded driver info while the order has a
                    // nonzero driver id and a status code below 5.
                    if (!App.order.getDriverId().equals(temporaryOrder.getDriverId())
                            || ((activity.driverInfo == null || !activity.driverInfo.loaded) && temporaryOrder.getDriverId() != 0
                                && temporaryOrder.getStatus().getCode() < 5))
                                activity.requestDriverInfo(0, temporaryOrder.getDriverId());
                    // A driver id of 0 is treated as no driver, both here and in the check above,
                    // so any held driver info is cleared.
                    if (temporaryOrder.getDriverId() == 0) activity.driverInfo = null;
                    // When the status is unchanged and finishPending is already set, App.order is
                    // not replaced. The stored order therefore changes only on a status change or
                    // when finishPending is not yet set.
                    if (App.order.getStatus() != temporaryOrder.getStatus() || !activity.finishPending) {
                        // Completed and cancelled orders take the same steps: replace the order,
                        // notify, play alert 1, and call restoreOrderState.
                        if (temporaryOrder.getStatus().equals(Order.OrderStatus.COMPLETE)) {
                            App.order = temporaryOrder;

                            activity.showStatusNotification();
                            AlertPlayer.playAlert(activity, 1);
                            activity.restoreOrderState();
                        } else if (temporaryOrder.getStatus().equals(Order.OrderStatus.CANCELLED)) {
                            App.order = temporaryOrder;

                            activity.showStatusNotification();
                            AlertPlayer.playAlert(activity, 1);
                            activity.restoreOrderState();
                        } else {
                            App.order = temporaryOrder;
                            // A change to DRIVER replaces the order without a notification or
                            // sound. WAITING plays alert 2, and every other status plays alert 1.
                            if (!temporaryOrder.getStatus().equals(Order.OrderStatus.DRIVER)) {
                                activity.showStatusNotification();
                                if (temporaryOrder.getStatus().equals(Order.OrderStatus.WAITING))
                                    AlertPlayer.playAlert(activity, 2);
                                else AlertPlayer.playAlert(activity, 1);
                            }
                        }
                    }

                    // This is set after each parsed result, even one that skipped the status
                    // block, and then the views are redrawn.
                    activity.finishPending = true;
                    activity.refreshViews();
                }
            }
        }
    }

    @Override
    public void onFailure() {}

    @Override
    public void onError(WebResponse response) {}
}
