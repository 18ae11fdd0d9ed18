/*
 * Backs an autocomplete field with place predictions from the Google Places API. Typing runs
 * PredictionFilter. Its performFiltering works on a worker thread: it asks Places for predictions
 * inside the given bounds and filter, waits for the answer and keeps those whose full text
 * contains the client's city name. publishResults then swaps in the adapter's own predictions list
 * on the UI thread. getCount, getItem and getView all read that list, not ArrayAdapter's storage.
 */
package ua.pp.rrs.ilike.ilikeclient.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ua.pp.rrs.ilike.ilikeclient.b.City;

/**
 * Подсказки адресов для поля поиска: места в границах зоны обслуживания и в городе клиента.
 */
public class PlaceSuggestionAdapter extends ArrayAdapter<AutocompletePrediction> {
    private final GoogleApiClient apiClient;
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Город клиента; null, если он неизвестен, и тогда подсказки не сужаются.
     */
    private final City city;
    /**
     * publishResults replaces this list rather than editing it. It starts empty, so nothing is
     * listed before the first query.
     */
    private ArrayList<AutocompletePrediction> predictions = new ArrayList<>();

    public PlaceSuggestionAdapter(Context context, GoogleApiClient apiClient, LatLngBounds bounds,
                                  AutocompleteFilter placeFilter, City city) {
        // simple_list_item_1 with its text1 view is the row layout that getView reuses and then
        // relabels.
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1);
        this.apiClient = apiClient;
        this.bounds = bounds;
        this.placeFilter = placeFilter;
        this.city = city;
    }

    @Override
    public int getCount() {
        return predictions.size();
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        return predictions.get(position);
    }

    public AutocompletePrediction getPrediction(int position) {
        return predictions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row comes from ArrayAdapter, and its text is then replaced with the prediction's
        // full text. The null argument means no style spans.
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getFullText(null));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new PredictionFilter();
    }

    /**
     * Фильтрация идет не в главном потоке, поэтому ответ Places ожидается на месте.
     */
    class PredictionFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<AutocompletePrediction> found = new ArrayList<>();
            // A null constraint returns an empty result without any request.
            if (constraint != null) {
                // await blocks this worker thread for up to 60 seconds. A timeout comes back as a
                // buffer whose status is not success, so the loop is skipped.
                AutocompletePredictionBuffer buffer = Places.GeoDataApi.getAutocompletePredictions(apiClient,
                        constraint.toString(), bounds, placeFilter).await(60, TimeUnit.SECONDS);
                if (buffer.getStatus().isSuccess()) {
                    for (AutocompletePrediction prediction : buffer) {
                        // A plain substring match on the city name. With the city "Житомир", a
                        // prediction for "вул. Київська, Житомир" stays and one for another town
                        // is dropped.
                        if (city == null || prediction.getFullText(null).toString().contains(city.getName())) {
                            found.add(prediction);
                        }
                    }
                }
                // Reached on both the success and the failure path.
                buffer.release();
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Assigning a new list instead of filling the old one makes getCount and getItem
            // switch to the new results at once.
            predictions = (ArrayList<AutocompletePrediction>) results.values;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // This text is what the field shows once a suggestion is picked.
            return ((AutocompletePrediction) resultValue).getFullText(null);
        }
    }
}
