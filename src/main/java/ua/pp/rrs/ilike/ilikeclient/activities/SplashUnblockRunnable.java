/*
 * When run, it clears the splash screen's busy flag and changes nothing else.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

class SplashUnblockRunnable implements Runnable {

    final ActivitySplashScreen splashScreen;

    SplashUnblockRunnable( ActivitySplashScreen splashScreen ) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void run() {
        splashScreen.busy = false;
    }

}
