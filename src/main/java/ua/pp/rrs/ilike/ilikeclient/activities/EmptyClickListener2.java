package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Click listener that takes no action.
 */
class EmptyClickListener2 implements View.OnClickListener {

    final ActivityMain activity;

    EmptyClickListener2( ActivityMain activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
