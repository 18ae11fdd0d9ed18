/*
 * On click, shows a new OrderPreferencesDialog through the platform fragment manager. The date
 * picker, by contrast, uses the support manager.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

import ua.pp.rrs.ilike.ilikeclient.dialog.OrderPreferencesDialog;

class ShowDialogClickListener implements View.OnClickListener {
    final ActivityMain activity;

    ShowDialogClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        OrderPreferencesDialog dialog = OrderPreferencesDialog.newInstance();
        dialog.show(activity.getFragmentManager(), "fragmentDialog");
    }
}
