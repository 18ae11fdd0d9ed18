/*
 * Each click on the view it is attached to re-enables ActivityMain's makeOrderLayout; it never
 * disables it.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

class EnableButtonListener implements View.OnClickListener {
	final ActivityMain activity;

	EnableButtonListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.makeOrderLayout.setEnabled(true);
	}
}
