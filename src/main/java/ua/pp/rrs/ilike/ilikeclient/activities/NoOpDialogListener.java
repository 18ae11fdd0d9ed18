/*
 * Dialog button handler that does nothing when clicked.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
