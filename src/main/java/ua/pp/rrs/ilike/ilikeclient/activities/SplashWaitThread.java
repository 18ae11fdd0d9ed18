package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Started off the UI thread only to post the registration screen back onto it.
 */
class SplashWaitThread extends Thread {

    final SplashScreenCallback callback;

    SplashWaitThread( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.splashScreen.runOnUiThread( new SplashNavigateRunnable( this ) );
    }
}
