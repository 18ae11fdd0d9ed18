/*
 * Sends a WebCommand to the server as a form-encoded POST on a background AsyncTask and reports
 * the result through a three-way callback. send builds a RequestTask for App.serverUrl.
 * doInBackground adds act and uuid to the command data, posts it, and parses the JSON reply's code
 * and data into a WebResponse. onPostExecute then updates App.failedRequests, broadcasts the
 * connection state and calls the callback; any network or parse failure leaves the response null.
 */
package ua.pp.rrs.ilike.ilikeclient.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import ua.pp.rrs.ilike.ilikeclient.App;
import ua.pp.rrs.ilike.ilikeclient.log.Logger;

public class WebHelper {
    /**
     * onPostExecute calls exactly one of these per request: onFailure when no parsable reply
     * arrived, onError for a negative code, onSuccess otherwise.
     */
    public interface WebHelperCallback {
        void onSuccess(WebResponse response);

        void onError(WebResponse response);

        void onFailure();
    }

    static class RequestTask extends AsyncTask<Void, Void, Void> {
        public String url = "";
        public WebCommand command = null;
        public WebHelperCallback callback;
        /**
         * Written by doInBackground and read by onPostExecute of the same task.
         */
        private WebResponse response = null;
        private Context context;

        public RequestTask(Context context, String url, WebHelperCallback callback, WebCommand command) {
            this.url = url;
            this.command = command;
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            BufferedInputStream in;
            HttpURLConnection urlConnection = null;

            try {
                // Authenticator.setDefault is process-wide, so each task replaces the default
                // authenticator for every HTTP connection in the app.
                Authenticator.setDefault(new ServerAuthenticator(this));

                Uri.Builder builder = new Uri.Builder();

                // Changes the caller's command: null data is replaced, and act and uuid are
                // written into it, overwriting any keys with those names.
                if (this.command.getData() == null) {
                    this.command.setData(new JSONObject());
                }

                // The command number is sent as a decimal string, so command 7 becomes act=7.
                this.command.getData().put("act", command.getCommand() + "");
                this.command.getData().put("uuid", App.getUuid(context));

                // Each value is cast to String, so every data entry must hold a string; command 7
                // with no data gives a body of act and uuid in the order names() returns.
                for (int i = 0; i < this.command.getData().names().length(); i++) {
                    builder.appendQueryParameter(this.command.getData().names().getString(i), (String) this.command.getData().get(this.command.getData().names().getString(i)));
                }

                // The encoded query string doubles as the form-urlencoded POST body.
                String query = builder.build().getEncodedQuery();

                Logger.logDebug(context, "HTTP Request", "params: " + query);

                URL requestUrl = new URL(url);
                urlConnection = (HttpURLConnection) requestUrl.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                // Read timeout is 10 s and connect timeout is 15 s; a timeout raises an
                // IOException and ends in a null response.
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                OutputStream os = urlConnection.getOutputStream();

                os.write(query.getBytes("UTF-8"));
                os.close();

                in = new BufferedInputStream(
                        urlConnection.getInputStream());

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line reply is joined into one string
                // before parsing.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonData = sb.toString();

                try {
                    JSONObject json = new JSONObject(jsonData);

                    // getString yields the text "null" for a JSON null, which is mapped to a Java
                    // null; a literal "null" string maps the same way. A missing data or code key
                    // throws JSONException, logged as a wrong reply.
                    String data = json.getString("data");
                    if (data.equals("null")) {
                        data = null;
                    } else {
                        data = json.getString("data");
                    }

                    response = new WebResponse(json.getInt("code"), data);
                } catch (JSONException e) {
                    Logger.logError(context, "WebHelper SEND:", "WRONG RESPONSE FROM SERVER");
                    response = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            } catch (JSONException e) {
                e.printStackTrace();
                response = null;
            } finally {
                // Closes the connection's streams on every path, failures included.
                if (urlConnection != null) urlConnection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            if (response == null) {
                App.failedRequests++;

                broadcastConnectionState(context, false);

                Logger.logError(context, "WebHelper SEND:", "LOAD FAILED");
                callback.onFailure();
            } else {
                // Any parsable reply, even one with an error code, counts as a working connection
                // and resets the failure counter.
                App.failedRequests = 0;

                broadcastConnectionState(context, true);

                if (response.code < 0) {
                    Logger.logError(context, "WebHelper SEND:", "ERROR" + response.data);
                    callback.onError(response);
                } else {
                    Logger.logError(context, "WebHelper RECV:", (response != null) ? "" + response.data : "NO RESPONSE FROM SERVER");
                    callback.onSuccess(response);
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Returns at once; the callback fires later on the main thread.
     */
    public static void send(final Context context, final WebCommand command, final WebHelperCallback callback) {
        Logger.logDebug(context, "WebHelper SEND:", command.getDescription());

        RequestTask task = new RequestTask(context, App.serverUrl, callback, command);

        task.execute();
    }

    /**
     * Broadcast the connection state to the whole application
     */
    private static void broadcastConnectionState(Context context, boolean isConnected) {
        // The noConnection extra is the inverse of isConnected; LocalBroadcastManager delivers the
        // intent only within this app.
        Intent intent = new Intent("ping-event");

        if (!isConnected) {
            intent.putExtra("noConnection", true);
        } else {
            intent.putExtra("noConnection", false);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
