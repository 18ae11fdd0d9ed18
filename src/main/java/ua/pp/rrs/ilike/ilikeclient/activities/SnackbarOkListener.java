/*
 * Click handler for the snackbar's Ok action; its body is empty, so a tap only lets the snackbar
 * close.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

class SnackbarOkListener implements View.OnClickListener {

    final OrderCreateResultCallback callback;

    SnackbarOkListener( OrderCreateResultCallback callback ) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {}
}
