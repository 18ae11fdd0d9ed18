/*
 * On click, hides the soft keyboard for the search input, starts a lookup of the place id
 * remembered from the suggestion list if one was picked, and then dismisses the dialog.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

class SearchDialogDismissListener implements View.OnClickListener {
	final ActivityMain activity;
	final AutoCompleteTextView input;
	final Dialog dialog;

	SearchDialogDismissListener(ActivityMain activity, AutoCompleteTextView input, Dialog dialog) {
		this.activity = activity;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		// When no suggestion was picked, placeQuery is null and the dialog just closes without a
		// lookup.
		if (activity.placeQuery != null) {
			activity.lookupPlace(activity.placeQuery);
		}
		dialog.dismiss();
	}
}
