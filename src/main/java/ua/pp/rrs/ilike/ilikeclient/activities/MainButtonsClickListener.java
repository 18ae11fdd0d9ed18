/*
 * Keeps the main screen it was created for in its activity field.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Click listener that takes no action.
 */
class MainButtonsClickListener implements View.OnClickListener {

    final ActivityMain activity;

    MainButtonsClickListener( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
