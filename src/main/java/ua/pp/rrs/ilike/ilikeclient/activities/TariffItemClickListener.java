/*
 * Sets the main activity's car type to the tariff at the clicked position.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

import ua.pp.rrs.ilike.ilikeclient.b.Order;

class TariffItemClickListener implements DialogInterface.OnClickListener {
    final TariffClickListener tariffClick;
    final Order.CarType[] tariffs;

    TariffItemClickListener(TariffClickListener tariffClick, Order.CarType[] tariffs) {
        this.tariffClick = tariffClick;
        this.tariffs = tariffs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the array given at construction, so that array must follow the same order
        // as the labels shown in the dialog.
        tariffClick.activity.setCarType(tariffs[which]);
    }
}
