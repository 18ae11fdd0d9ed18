/*
 * Click handler of the cancel button; it keeps the main screen so that the dialog opens on it.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Opens the cancel dialog on click, with no other check.
 */
class CancelOrderClickListener implements View.OnClickListener {

    final ActivityMain activity;

    CancelOrderClickListener( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCancelDialog();
    }

}
