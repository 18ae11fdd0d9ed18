package ua.pp.rrs.ilike.ilikeclient.activities;

import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.location.places.AutocompletePrediction;

import ua.pp.rrs.ilike.ilikeclient.adapters.PlaceSuggestionAdapter;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;

class PlaceSuggestionClickListener implements AdapterView.OnItemClickListener {
	final ActivityMain activity;
	final PlaceSuggestionAdapter adapter;

	PlaceSuggestionClickListener(ActivityMain activity, PlaceSuggestionAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/*
		Retrieve the place ID of the selected item from the Adapter.
		The adapter stores each Place suggestion in a AutocompletePrediction from which we
		read the place ID and title.
		 */
		final AutocompletePrediction item = adapter.getPrediction(position);
		// Only the place id is kept. Details are fetched when the dialog's confirm button is
		// pressed, and a later pick overwrites it.
		final String placeId = item.getPlaceId();
		// A null style gives plain text without spans.
		final CharSequence primaryText = item.getPrimaryText(null);

		Logger.logInfo(activity, "ActivityMain", "Autocomplete item selected: " + primaryText);

		// remember the place; its details are fetched when the dialog is confirmed
		activity.placeQuery = placeId;
		Logger.logInfo(activity, "ActivityMain", "Called getPlaceById to get Place details for " + placeId);
	}
}
