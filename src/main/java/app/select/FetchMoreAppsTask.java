/*
 * Downloads text from the URL given as the first execute argument, on a background thread. The
 * text must parse as a JSON array. When it does, the re-serialised array is stored under
 * KEY_MORE_APPS_JSON and the raw body is returned. On a network or parse failure it returns null
 * and stores nothing.
 */
package app.select;

import android.os.AsyncTask;
import android.support.v4.media.session.MediaSessionCompat;

import app.storage.AppMessageModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class FetchMoreAppsTask extends AsyncTask<String, Void, String> {

    public final AppMessageModule module;

    public FetchMoreAppsTask(AppMessageModule module) {
        this.module = module;
    }

    @Override
    public String doInBackground(String... strings) {
        HttpURLConnection urlConnection = null;
        String moreAppsJson = null;
        BufferedReader reader = null;

        try {

            // Requires at least one argument; a missing one throws ArrayIndexOutOfBoundsException,
            // which is not caught here.
            URL url = new URL(strings[0]);

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            // Read the input stream into a String
            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder buffer = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks, so "\n" is added back after every line, including
                // the last.
                buffer.append(line).append("\n");
            }

            moreAppsJson = buffer.toString();

            // The stored value is the parsed array serialised again, while the returned value is
            // the raw body. A body of [1, 2] is stored as [1,2] but returned as "[1, 2]\n".
            JSONArray json = new JSONArray(moreAppsJson);
            module.put("KEY_MORE_APPS_JSON", json.toString());


        } catch (IOException e) {
            MediaSessionCompat.logError(e);
        } catch (JSONException e) {
            MediaSessionCompat.logError(e);
            // Invalid JSON is not returned
            moreAppsJson = null;
        } finally {
            // Runs on both success and failure, so the connection and reader are released either
            // way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return moreAppsJson;
    }
}
