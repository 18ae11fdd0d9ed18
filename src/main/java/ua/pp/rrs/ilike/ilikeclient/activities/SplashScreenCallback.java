/*
 * Handles the splash screen's startup answer according to result.code. For codes 1 and 0, it
 * stores what is left of splashDelayMs since startTime in timeToWait and starts a thread in
 * splashScreen.splashThread: SplashRegisterThread for 1, SplashMainThread for 0. Code 0 first
 * saves the cityId from the data into App.client. Code 4 offers an update dialog, and any other
 * code shows a fatal message. Failure and error retry after exitDelayMs.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.AlertDialog;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

/**
 * Колбэк авторизации
 *
 */
class SplashScreenCallback implements WebHelper.WebHelperCallback {

    final ActivitySplashScreen splashScreen;
    /**
     * What is left of the splash delay when the answer came; the wait threads sleep it first.
     */
    long timeToWait;

    SplashScreenCallback( ActivitySplashScreen splashScreen ) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onFailure() {

        // что-то пошло не так, попробуем еще разок
        new Handler().postDelayed( new SplashStartRetryRunnable( this ), splashScreen.exitDelayMs);

    }

    @Override
    public void onSuccess(WebResponse result) {

        if (result.code == 1) {

            timeToWait = System.currentTimeMillis() - splashScreen.startTime;
            // Example: with a splashDelayMs of 3000 and an answer 1200 ms after startTime,
            // timeToWait is 1800; after more than 3000 ms it turns negative.
            timeToWait = splashScreen.splashDelayMs - timeToWait;
            splashScreen.splashThread = new SplashRegisterThread( this );
            splashScreen.splashThread.start();
        } else if (result.code == 0) {

            // сохраним ид города
            if (result.data != null) {
                JSONObject p = null;
                try {
                    p = new JSONObject(result.data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (p != null) {
                    // A missing "cityId" key does not throw; optString returns its default, which
                    // still overwrites the stored value before save.
                    App.client.cityId = p.optString("cityId");
                    App.client.save(splashScreen);
                }
            }

            // проверим время
            timeToWait = System.currentTimeMillis() - splashScreen.startTime;
            timeToWait = splashScreen.splashDelayMs - timeToWait;

            splashScreen.splashThread = new SplashMainThread( this );
            splashScreen.splashThread.start();
        } else if (result.code == 4) {
            // The dialog cannot be cancelled, so the user has to choose the store or exit; this
            // path starts no thread.
            new AlertDialog.Builder( splashScreen )
                    .setMessage(splashScreen.getString(R.string.newUpdateAvailable))
                    .setCancelable(false)
                    .setPositiveButton(R.string.toPlayMarket, new PlayMarketDialogListener( this ))
                    .setNegativeButton( R.string.exit, new ExitDialogListener( this )).create().show();
        } else {
            // сообщим об ошибке
            splashScreen.showMessage(true, splashScreen, result.data, true);
        }
    }

    @Override
    public void onError(WebResponse result) {
        // что-то пошло не так, попробуем еще разок
        new Handler().postDelayed( new SplashErrorRetryRunnable( this ), splashScreen.exitDelayMs);
    }
}
