package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Posts the opening of the main screen back to the UI thread.
 */
class SplashTimerThread extends Thread {

    final SplashScreenCallback callback;

    SplashTimerThread( SplashScreenCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.splashScreen.runOnUiThread( new SplashTimerRunnable( this ) );
    }
}
