package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Runs on the UI thread and opens the main screen.
 */
class SplashTimerRunnable implements Runnable {

    final SplashTimerThread thread;

    SplashTimerRunnable( SplashTimerThread thread ) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.splashScreen.openMain();
    }
}
