/*
 * Handles the answer to the main screen's order status request. A failure repeats the request
 * after ActivityMain.pollIntervalMs. On success, the first element of the returned JSON array
 * becomes App.order, then the waypoint list is refreshed and the screen state is restored. An
 * error shows the server text as a non-fatal message.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.os.Handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class MainDataCallback implements WebHelper.WebHelperCallback {

    final ActivityMain activity;

    MainDataCallback( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        // что-то пошло не так, попробуем еще разок
        new Handler().postDelayed( new DataLoadRetryRunnable( this ), ActivityMain.pollIntervalMs );
    }

    @Override
    public void onSuccess( WebResponse result ) {

        BaseActivity.dismissProgress();

        // A null result leaves the screen as it is, although the progress dialog has already been
        // dismissed.
        if (result == null) return;

        if (result.data == null) {

            // получили ответ, но он пустой
            activity.restoreOrderState();

        } else {

            JSONObject js = null;
            try {
                JSONArray jr = new JSONArray( result.data );
                js = jr.getJSONObject( 0 );

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Checked in finally, so a parse error, or an empty array where getJSONObject(0)
                // throws, ends in the else branch with the unexpected-answer message.
                if (js != null) {

                    App.order = new Order(js);

                    // обновим список адресов
                    activity.waypointAdapter.notifyDataSetChanged();

                    activity.restoreOrderState();

                } else {
                    activity.showMessage( true, activity, activity.getString(R.string.unexpected_answer), false);
                }
            }
        }
    }

    @Override
    public void onError(WebResponse result) {
        BaseActivity.dismissProgress();
        activity.showMessage( true, activity, result.data, false );
    }

}
