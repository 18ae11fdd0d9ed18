/*
 * Loads the city list on the splash screen. Each element of the JSON array becomes a City, the
 * shared DataStore is created and opened on first use, and the list is saved to it. Failures and
 * error responses are ignored.
 */
package ua.pp.rrs.ilike.ilikeclient.activities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.b.City;
import ua.pp.rrs.ilike.ilikeclient.log.DataStore;
import ua.pp.rrs.ilike.ilikeclient.web.WebHelper;
import ua.pp.rrs.ilike.ilikeclient.web.WebResponse;

class SplashDataCallback implements WebHelper.WebHelperCallback {
    final ActivitySplashScreen splashScreen;

    SplashDataCallback(ActivitySplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onSuccess(WebResponse response) {
        try {
            JSONArray data = new JSONArray(response.data);
            ArrayList<City> cities = new ArrayList<City>();

            // A bad element throws before the save, so a single parse error means no cities are
            // saved. An empty array passes an empty list to saveCities.
            for (int i = 0; i < data.length(); i++) {
                JSONObject city = data.getJSONObject(i);
                cities.add(new City(city));
            }

            if (App.dataStore == null) {
                // The store is built on the application context, so it is not tied to the splash
                // activity. It is opened right after creation, before the first save.
                App.dataStore = new DataStore(splashScreen.getApplicationContext());
                App.dataStore.open();
            }

            App.dataStore.saveCities(cities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(WebResponse response) {}
}
