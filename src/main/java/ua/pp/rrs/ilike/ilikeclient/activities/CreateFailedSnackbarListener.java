/*
 * Keeps the OrderCreateResultCallback whose snackbar uses this handler as its action, so the
 * handler can reach that result.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Action handler for the creation-failure snackbar. The click does no work of its own.
 */
class CreateFailedSnackbarListener implements View.OnClickListener {

    final OrderCreateResultCallback callback;

    CreateFailedSnackbarListener( OrderCreateResultCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
    }
}
