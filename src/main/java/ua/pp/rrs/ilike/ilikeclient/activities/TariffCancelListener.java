/*
 * Negative-button handler for the tariff dialog. It cancels the dialog and leaves the current car
 * type unchanged.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

class TariffCancelListener implements DialogInterface.OnClickListener {
    final TariffClickListener tariffClick;

    TariffCancelListener(TariffClickListener tariffClick) {
        this.tariffClick = tariffClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
