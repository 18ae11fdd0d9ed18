package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

/**
 * Requests a bonus top-up with the fixed value "6000".
 */
class TopUpClickListener implements View.OnClickListener {
    final ActivityMain activity;

    TopUpClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.topUpBonus("6000");
    }
}
