/*
 * Retry that SplashScreenCallback.onFailure posts after exitDelayMs; it calls requestAuth on the
 * splash screen to start the request again.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class SplashStartRetryRunnable implements Runnable {

    final SplashScreenCallback callback;

    SplashStartRetryRunnable( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.splashScreen.requestAuth();
    }
}
