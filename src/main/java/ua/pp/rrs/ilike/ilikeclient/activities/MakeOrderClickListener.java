/*
 * Click handler of the order button that checks the current order's route before asking
 * ActivityMain to create the order.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;
import android.widget.Toast;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;

/**
 * Creates the order only when the current order has a valid route; otherwise shows a short toast
 * and sends nothing.
 */
class MakeOrderClickListener implements View.OnClickListener {
    final ActivityMain activity;

    MakeOrderClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // App.order is read with no null check, so the screen must have loaded an order before
        // this button can be clicked.
        if (App.order.hasValidRoute()) activity.createOrder(); else {
            Toast.makeText(activity, activity.getString(R.string.cannot_build_route_empty_points),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
