/*
 * Order creation for the main screen in two steps. If the first answer has no data, it shows a
 * non-cancelable creating dialog in mainProgressDialog, caches App.order, and sends command 11
 * "ORDER_CREATE" with the order JSON; OrderCreateResultCallback handles the reply. If the first
 * answer has data, it is parsed as an array and its first element replaces App.order. Failure and
 * error only re-enable makeOrderLayout.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.web.WebCommand;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class OrderCreateCallback implements WebHelper.WebHelperCallback {

    final ActivityMain activity;

    OrderCreateCallback( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // Re-enables the order control so the user can try again; any dialog is left as it is.
        activity.makeOrderLayout.setEnabled(true);

    }

    @Override
    public void onSuccess( WebResponse result ) {

        // A null result returns before the dialog or the order control is touched.
        if (result == null) return;

        // A ping answered meanwhile may have dismissed and cleared mainProgressDialog. It is then
        // replaced by the creating-order dialog.
        if (activity.mainProgressDialog != null)
            activity.mainProgressDialog.dismiss();

        if (result.data == null) {

            activity.mainProgressDialog = new ProgressDialog(activity);
            activity.mainProgressDialog.setMessage(activity.getString(R.string.creating_order));
            activity.mainProgressDialog.setCancelable(false);
            activity.mainProgressDialog.show();

            // запрос на создание ордера
            JSONObject v = new JSONObject();
            try {
                // The order goes under "data" as a JSON string, not as a nested object. If
                // serialising throws, the dialog is dismissed, but the send below still runs
                // without a "data" field.
                v.put("data", App.order.toJson().toString() );
            } catch (JSONException e) {
                e.printStackTrace();
                activity.mainProgressDialog.dismiss();
            }

            // закешируем ордер
            try {
                // Cache errors are printed and ignored, so a failed save never stops the create
                // request.
                App.dataStore.saveOrder(App.order);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebHelper.send( activity, new WebCommand( 11, v, "ORDER_CREATE" ), new OrderCreateResultCallback( this ) );
        } else {

            JSONObject data = null;
            try {
                JSONArray js = new JSONArray( result.data );
                data = js.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // A parse error or an empty array leaves App.order unchanged.
                if (data != null) {

                    App.order = new Order(data);
                }
            }

        }
    }

    @Override
    public void onError(WebResponse result) {

        // Only re-enables the control; the server text in result is not shown.
        activity.makeOrderLayout.setEnabled(true);

    }

}
