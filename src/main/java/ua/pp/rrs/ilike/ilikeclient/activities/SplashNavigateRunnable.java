package ua.pp.rrs.ilike.ilikeclient.activities;

/**
 * Runs on the UI thread and opens the registration screen.
 */
class SplashNavigateRunnable implements Runnable {

    final SplashWaitThread thread;

    SplashNavigateRunnable( SplashWaitThread thread ) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.callback.splashScreen.openRegister();
    }
}
