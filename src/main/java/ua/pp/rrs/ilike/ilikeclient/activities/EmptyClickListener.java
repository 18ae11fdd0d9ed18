/*
 * Click listener for ActivityMain views; its onClick does nothing.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
	final ActivityMain activity;

	EmptyClickListener(ActivityMain activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

	}
}
