/*
 * Runs one background task that reads the stored credentials and asks the panel for its live
 * streams. It then downloads the first stream in full and times the download. The result is shown
 * as kilobytes per second plus the byte count, or as a refusal or failure message.
 */
package com.zallerio.blackuhdpro.v3api.activities.settings;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zallerio.blackuhdpro.presenter.PanelApi;
import com.redtv.brturbo.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.Locale;

/**
 * Downloads the first live stream of the signed-in account from the panel and shows the speed.
 */
public class SpeedTestActivity extends AppCompatActivity {

    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_speed_test);
        result = findViewById(R.id.tv_speed_result);
        // Runs on the thread pool instead of AsyncTask's default serial executor, so other tasks
        // are not held up.
        new SpeedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class SpeedTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            // Missing credentials become empty strings and are sent as they are.
            String username = loginPrefs.getString("username", "");
            String password = loginPrefs.getString("password", "");
            try {
                // An empty stream array makes getJSONObject(0) throw JSONException, which is
                // reported as a failure.
                JSONArray streams = new JSONArray(PanelApi.get(PanelApi.playerApi(SpeedTestActivity.this, username, password, "get_live_streams")));
                String url = PanelApi.baseUrl(SpeedTestActivity.this) + "/live/" + username + "/" + password + "/"
                        + streams.getJSONObject(0).getString("stream_id") + ".ts";
                long start = System.nanoTime();
                // The timing covers the whole fetch call, including connection setup; only the
                // returned array's length is used.
                long bytes = PanelApi.fetch(url).length;
                // The max with 1 avoids dividing by zero. For example, 2,097,152 bytes in
                // 2,000,000,000 ns is 2 s, so 2048 KB / 2 = 1024.0 KB/s.
                double seconds = Math.max(System.nanoTime() - start, 1) / 1e9;
                // Locale.US keeps a dot as the decimal separator whatever the device locale is.
                return getString(R.string.screens_speed_result, String.format(Locale.US, "%.1f", bytes / 1024.0 / seconds), bytes);
            } catch (PanelApi.RefusedException e) {
                return getString(R.string.screens_login_refused);
            } catch (IOException | JSONException e) {
                return getString(R.string.screens_speed_failed);
            }
        }

        @Override
        protected void onPostExecute(String text) {
            // Runs on the main thread, so the TextView can be updated here.
            result.setText(text);
        }
    }
}
