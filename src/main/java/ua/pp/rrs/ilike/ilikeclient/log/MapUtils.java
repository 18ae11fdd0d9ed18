/*
 * Looks up street addresses for map positions, draws waypoint markers and fetches driving routes.
 * ReverseGeocodeTask and DirectionsTask are AsyncTasks: doInBackground does the blocking work on a
 * worker thread through geocodeInBackground or fetchRoutes, and onPostExecute hands the result to
 * a callback on the UI thread through deliverResult or deliverRoutes. Address lookup tries the
 * platform Geocoder first and falls back to the web geocode JSON API under App.mapsUrl, read by
 * downloadJson. Routes come from the directions API through buildDirectionsUrl and downloadText,
 * and createMarker reads the waypoint list from App.order to pick labels and icons.
 */
package ua.pp.rrs.ilike.ilikeclient.log;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.R;
import ua.pp.rrs.ilike.ilikeclient.b.Waypoint;

public class MapUtils {

    private static Thread worker;

    /**
     * Results reach this interface on the UI thread: onSuccess gets {addressLine, fullAddress}
     * plus the queried position, and onFailure is called when no non-empty pair was found.
     */
    public interface AddressCallback {
        void onSuccess(String[] results, LatLng position);

        void onFailure();
    }

    static public class ReverseGeocodeTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Package-private so ClearAddressRunnable can reset them; both start as empty strings
         * because fullAddress is built by appending and the final check calls isEmpty on each.
         */
        String addressLine, fullAddress;
        private Activity activity;
        private AddressCallback callback;
        private LatLng position;

        public ReverseGeocodeTask(Activity activity, LatLng position, AddressCallback callback) {
            this.addressLine = "";
            this.fullAddress = "";
            this.activity = activity;
            this.callback = callback;
            this.position = position;
        }

        /**
         * geocodeInBackground returns an empty array rather than null when lookup fails, so the
         * length check is what sends control to onFailure.
         */
        protected void deliverResult(String[] result) {
            if (result != null && result.length > 0) {
                callback.onSuccess(result, position);
            }
            else
                callback.onFailure();
        }

        /**
         * Runs on the AsyncTask worker thread and blocks on Geocoder and HTTP; it fills the two
         * address fields and returns them as a pair, or an empty array.
         */
        protected String[] geocodeInBackground(Void... params) {
            if (worker != null) {
                worker = null;
            }
            // Starts as an empty list so that, if getFromLocation throws or returns null, the check
            // below sends control to the web fallback.
            List<Address> addresses = new ArrayList<>();
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            try {
                addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                addressLine = addresses.get(0).getAddressLine(0);
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    fullAddress += addresses.get(0).getAddressLine(i);
                    if (i != addresses.get(0).getMaxAddressLineIndex())
                        fullAddress += ",";
                }
            } else {
                try {
                    // Web fallback, reached when the Geocoder threw, returned null or found
                    // nothing; the reply is requested in Russian for the given lat,lng.
                    String path = App.mapsUrl + "geocode/json?language=ru&sensor=false&latlng=" + position.latitude + "," + position.longitude;
                    JSONObject jo = downloadJson(path);
                    Logger.logError(activity, "JO", String.valueOf(jo));
                    if (jo != null) {
                        fullAddress = addressLine = "";

                        // Only the first result is read; a missing or empty results array, or a
                        // missing address_components key, throws JSONException and lands in the
                        // catch below.
                        JSONArray addresses_arr = jo.getJSONArray("results")
                                .getJSONObject(0).getJSONArray("address_components");
                        String streetno = "";
                        String route = ""; //street
                        String city = "";
                        if (addresses_arr != null && addresses_arr.length() > 0) {
                            for (int j = 0; j < addresses_arr.length(); j++) {
                                JSONObject jaddress = addresses_arr.getJSONObject(j);
                                // types is a JSON array, so getString yields its JSON text and
                                // contains does a substring test on it. locality is matched with
                                // its quotes so that a type such as "sublocality" does not count
                                // as the city. When several components match a type, the last one
                                // wins.
                                if (jaddress.getString("types").contains("street_number")) {
                                    streetno = jaddress.getString("long_name");
                                }
                                if (jaddress.getString("types").contains("route")) {
                                    route = jaddress.getString("long_name");
                                }
                                if (jaddress.getString("types").contains("\"locality\"")) {
                                    city = jaddress.getString("long_name");
                                }
                            }
                        }

                        // Trace: route "Khreshchatyk", street number "22" and city "Kyiv" give
                        // "Khreshchatyk, 22, Kyiv"; with no street number the route is used alone,
                        // untrimmed.
                        if (!streetno.isEmpty()) {
                            addressLine = route.trim() + ", " + streetno.trim();
                        } else {
                            addressLine = route;
                        }
                        if (!city.isEmpty()) {
                            addressLine += ", " + city;
                        }
                        // On this path both fields hold the same text.
                        fullAddress = addressLine;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A network or parse error posts a ClearAddressRunnable so that both fields
                    // are emptied on the UI thread.
                    activity.runOnUiThread(new ClearAddressRunnable(this));
                }
            }

            // A pair is returned only when both strings are non-empty; otherwise the empty array
            // makes deliverResult call onFailure.
            String[] res = new String[0];
            if(!fullAddress.isEmpty() && !addressLine.isEmpty())
                res = new String[]{addressLine,fullAddress};

            return res;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return geocodeInBackground(params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            deliverResult(result);
        }
    }

    /**
     * Marker backgrounds for waypoint indices 0 to 6; createMarker uses orange above 6 and for -1.
     */
    public static int[] circleIconIds = new int[]{R.drawable.circle_blue,
                    R.drawable.circle_purple, R.drawable.circle_blue,
                    R.drawable.circle_yellow, R.drawable.circle_light_green,
                    R.drawable.circle_red, R.drawable.circle_green};

    /**
     * A waypointIndex of -1 leaves the label unprefixed. Icon priority: driver taxi, then last
     * waypoint flag, then first or only waypoint person, else a numbered icon. Reads the waypoint
     * list from App.order.
     */
    public static Marker createMarker(Context context,
                                      GoogleMap map,
                                      LatLng position,
                                      String label,
                                      int waypointIndex, boolean isDriver) {
        MarkerOptions markerOptions = new MarkerOptions().position(position);
        // Label prefix: index 0 is the start, the last index of a list of two or more is the end,
        // and other indexes except -1 get "n: ". With four waypoints, index 2 gives "2: label" and
        // index 3 gets the end prefix.
        if (waypointIndex == 0)
            label = context.getString(R.string.start_waypoint) + ":\n" +
                label;
        else if (App.order.getWaypoints().size() > 1 && waypointIndex == App.order.getWaypoints().size() - 1)
            label = context.getString(R.string.end_waypoint) + ":\n" + label;
        else if (waypointIndex != -1)
            label = (waypointIndex) + ": " + label;
        // One-based text for the fallback bitmap: index 2 becomes "3".
        String markerText = (waypointIndex + 1) + "";
        Bitmap markerBitmap = null;
        if (isDriver)
            markerBitmap = MarkerBitmapFactory.createMarkerBitmap(context, R.drawable.ic_local_taxi_white_24dp,
                    R.drawable.circle_orange);
        else if (App.order.getWaypoints().size() > 1 && waypointIndex == App.order.getWaypoints().size() - 1)
            markerBitmap = MarkerBitmapFactory.createMarkerBitmap(context, R.drawable.ic_flag_white_48dp,
                    R.drawable.circle_red_dark);
        else if (waypointIndex == 0 || App.order.getWaypoints().size() == 1)
            markerBitmap = MarkerBitmapFactory.createMarkerBitmap(context, R.drawable.ic_person_white_24dp,
                    R.drawable.circle_green_dark);
        else
            try {
                // Index 2 looks up ic_looks_3_white_24dp. getIdentifier returns 0 when no such
                // drawable exists, and getDrawable(0) then throws NotFoundException, which
                // switches to a bitmap drawn from markerText.
                int resId = context.getResources().getIdentifier("ic_looks_" + (waypointIndex + 1) + "_white_24dp", "drawable",
                        context.getPackageName());
                Drawable placeIcon = context.getResources().getDrawable(resId);
                markerBitmap = MarkerBitmapFactory.createMarkerBitmap(context, placeIcon, waypointIndex > 6 || waypointIndex < 0 ?
                        R.drawable.circle_orange : circleIconIds[waypointIndex]);
            } catch (Resources.NotFoundException e) {
                markerBitmap = MarkerBitmapFactory.createMarkerBitmap(context, markerText,
                        waypointIndex > 6 || waypointIndex < 0 ? R.drawable.circle_orange : circleIconIds[waypointIndex]);
            }
        markerOptions.title(label).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        return map.addMarker(markerOptions);
    }

        /**
         * Returns the whole response body as one string, or "" if opening the URL, connecting or
         * reading throws; only an IOException from closing the stream in finally reaches the
         * caller. The URL is logged before connecting.
         */
        private static String downloadText(String address, Context context) throws IOException {
        String result = "";
        InputStream stream = null;
        HttpURLConnection urlConnection = null;
        URL url = null;
        try {
            url = new URL(address);

            Logger.logDebug(context, "ROUTE", address);
            // Create an HTTP connection communication with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connect to url over HTTP
            urlConnection.connect();

            // Retrive data from url
            stream = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(stream));

            String line = "";
            StringBuffer strbuff = new StringBuffer();
            // readLine strips line breaks, so the lines are joined with nothing between them; JSON
            // parses the same either way.
            while ((line = reader.readLine()) != null) {
                strbuff.append(line);
            }

            result = strbuff.toString();
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure so that the stream and connection are released.
            if (stream != null) stream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    /**
     * Needs at least one point, since get(0) is called; with one point, origin and destination are
     * the same spot. The first point is the origin, the last is the destination, and any in
     * between become waypoints.
     */
    private static String buildDirectionsUrl(ArrayList<Waypoint> points) {
        String str_origin = "origin=" + points.get(0).getLatitude() + "," + points.get(0).getLongitude();
        // Destination of route
        String str_dest = "&destination=" + points.get(points.size() - 1).getLatitude() + "," + points.get(points.size() - 1).getLongitude();
        // Building the parameters to the web service
        String waypoints = "";
        if (points.size() > 2) {
            waypoints = "&waypoints=";
            // For four points, indexes 1 and 2 are joined as "&waypoints=lat1,lng1|lat2,lng2"; the
            // bar is left off after index size - 2, the last intermediate point.
            for (int i = 1; i < points.size() - 1; i++) {
                waypoints += (points.get(i).getLatitude() + "," + points.get(i).getLongitude());
                if (i < points.size() - 2)
                    waypoints += ("|");
            }
        }

        String parameters = str_origin + str_dest + waypoints + "&sensor=false";

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = App.mapsUrl + "directions/" + output + "?" + parameters;

        return url;
    }

    /**
     * Same read loop as downloadText, but returns the parsed object, or null when the request
     * fails or the body is not a JSON object.
     */
    private static JSONObject downloadJson(String address)
            throws IOException {
        InputStream stream = null;
        HttpURLConnection urlConnection = null;
        JSONObject jobject = null;
        URL url = null;
        try {
            url = new URL(address);

            // Create an HTTP connection communication with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connect to url over HTTP
            urlConnection.connect();

            // Retrive data from url
            stream = urlConnection.getInputStream();

            BufferedReader reader = new BufferedReader(new
                    InputStreamReader(stream));

            String line = "";
            StringBuffer strbuff = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                strbuff.append(line);
            }

            String data = strbuff.toString();
            try {
                jobject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) stream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return jobject;

    }

    /**
     * onRoutes may receive null when the download or parse failed.
     */
    public interface RoutesCallback {
        void onRoutes(JSONArray routes);
    }

    public static class DirectionsTask extends AsyncTask<Void, Void, JSONArray> {

        private ArrayList<Waypoint> points;
        private MapUtils.RoutesCallback listener;
        private Context context;

        public DirectionsTask(Context context, ArrayList<Waypoint> points, MapUtils.RoutesCallback listener) {
            this.context = context;
            this.points = points;
            this.listener = listener;
        }

        /**
         * If the download failed, result stays "" and new JSONObject("") throws JSONException, as
         * does a reply with no routes key; both cases return null.
         */
        protected JSONArray fetchRoutes(Void... params) {
            String result = "";
            try {
                result = downloadText(buildDirectionsUrl(points), context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray routesArray = null;
            try {
                routesArray = new JSONObject(result).getJSONArray("routes");
                routesArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return routesArray;
        }

        /**
         * Passes null through unchanged, so the listener has to handle it.
         */
        protected void deliverRoutes(JSONArray result) {
            listener.onRoutes(result);
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            return fetchRoutes(params);
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            deliverRoutes(result);
        }
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

}
