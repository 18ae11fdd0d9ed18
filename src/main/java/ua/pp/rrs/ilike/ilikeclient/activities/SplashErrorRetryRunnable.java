/*
 * Retry that SplashScreenCallback.onError posts after exitDelayMs; it calls requestAuth on the
 * splash screen again.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class SplashErrorRetryRunnable implements Runnable {

    final SplashScreenCallback callback;

    SplashErrorRetryRunnable( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.splashScreen.requestAuth();
    }
}
