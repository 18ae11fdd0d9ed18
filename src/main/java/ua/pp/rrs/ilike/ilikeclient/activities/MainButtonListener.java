package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Opens the cancel dialog on click, with no other check.
 */
class MainButtonListener implements View.OnClickListener {

    final ActivityMain activity;

    MainButtonListener( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCancelDialog();
    }

}
