/*
 * Handles the server's answer to the ORDER_CREATE command sent by OrderCreateCallback, and reaches
 * ActivityMain through that callback. Each path first dismisses mainProgressDialog if it is set.
 * Returned data becomes App.order only when it carries a non-zero id, after which
 * restoreOrderState refreshes the screen. Empty data or an error shows a long snackbar saying the
 * order could not be created.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.os.Handler;
import android.support.design.widget.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

// колбэк создания ордера
class OrderCreateResultCallback implements WebHelper.WebHelperCallback {

    final OrderCreateCallback callback;

    OrderCreateResultCallback( OrderCreateCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void onFailure() {

        if (callback.activity.mainProgressDialog !=  null)
            callback.activity.mainProgressDialog.dismiss();

        // The runnable posted here does nothing when it runs two seconds later.
        new Handler().postDelayed(new DelayedNoopRunnable( this ), 2000);

    }

    @Override
    public void onSuccess( WebResponse result ) {

        if (callback.activity.mainProgressDialog !=  null)
            callback.activity.mainProgressDialog.dismiss();

        if (result.data == null) {

            // тут нужно обработать ошибку создания ордера
            Snackbar.make(callback.activity.getMainLayout(), callback.activity.getString(R.string.cannot_create_order), Snackbar.LENGTH_LONG)
                    .setAction("Action", new CreateFailedSnackbarListener( this )).show();
        } else {

            try {
                // Parsed as one JSON object, while the first step of creation reads a JSON array.
                JSONObject js = new JSONObject(result.data);
                Order createdOrder = new Order(js);

                // сохраним ордер, если сервер вернул его ид
                if( createdOrder.getId().longValue() != 0 ) {
                    App.order = createdOrder;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.activity.restoreOrderState();
        }
    }

    @Override
    public void onError(WebResponse result) {
        if (callback.activity.mainProgressDialog !=  null)
            callback.activity.mainProgressDialog.dismiss();
        Snackbar.make(callback.activity.getMainLayout(), callback.activity.getString(R.string.cannot_create_order), Snackbar.LENGTH_LONG)
                .setAction("Ok", new SnackbarOkListener( this )).show();

        // разблокируем кнопку
        callback.activity.makeOrderLayout.setEnabled(true);
    }
}
