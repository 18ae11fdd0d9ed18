/*
 * On click, lists the STANDARD, BUS and MINIVAN car types by name in a dialog. Picking one sets
 * the activity's car type through TariffItemClickListener, and the cancel button closes the
 * dialog.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.AlertDialog;
import android.view.View;

import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Order;

class TariffClickListener implements View.OnClickListener {
    final ActivityMain activity;

    TariffClickListener(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The label array below must keep the same order as this array, because the item listener
        // maps the clicked position straight into this one.
        final Order.CarType[] classesArray = {
                Order.CarType.STANDARD, Order.CarType.BUS, Order.CarType.MINIVAN};

        String[] classesStringArray = {
                Order.CarType.STANDARD.getName(), Order.CarType.BUS.getName(), Order.CarType.MINIVAN.getName()
        };

        TariffItemClickListener selectListener = new TariffItemClickListener(this, classesArray);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_tariff);
        builder.setItems(classesStringArray, selectListener);
        builder.setNegativeButton(R.string.cancel, new TariffCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
