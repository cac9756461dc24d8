/*
 * Starts a background task that fetches the panel's user_info for the stored credentials. The task
 * returns either the JSON object or a message string. On the main thread, a string goes into the
 * message view, while an object fills five labelled fields, with the two date fields turned from
 * epoch seconds into dates.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.presenter.PanelApi;
import com.redtv.brturbo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the signed-in account as the panel reports it (player_api.php user_info), with a logout button.
 */
public class AccountInfoActivity extends AppCompatActivity {

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        message = findViewById(R.id.tv_account_message);
        // Logout is handed to TimeUtils.logout with this activity.
        findViewById(R.id.bt_account_logout).setOnClickListener(v -> TimeUtils.logout(this));
        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // No action is passed; only the user_info object of the response is read.
        new AccountTask(PanelApi.playerApi(this, loginPrefs.getString("username", ""), loginPrefs.getString("password", ""), null))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Fetches user_info; the result is the object, or the message to show in its place. */
    class AccountTask extends AsyncTask<Void, Void, Object> {
        private final String url;

        AccountTask(String url) {
            this.url = url;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                // A response without user_info throws JSONException and shows the network error.
                return new JSONObject(PanelApi.get(url)).getJSONObject("user_info");
            } catch (PanelApi.RefusedException e) {
                return getString(R.string.screens_login_refused);
            } catch (IOException | JSONException e) {
                return getString(R.string.network_error);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // A String result always means a message shown instead of the account fields.
            if (result instanceof String) {
                message.setText((String) result);
                return;
            }
            JSONObject info = (JSONObject) result;
            // Clears any earlier message before the fields are filled.
            message.setText("");
            // optString gives "" for a missing key, so an absent field still shows its label.
            show(R.id.tv_account_username, R.string.screens_account_username, info.optString("username"));
            show(R.id.tv_account_status, R.string.screens_account_status, info.optString("status"));
            show(R.id.tv_account_expiry, R.string.screens_account_expiry, formatEpoch(info.optString("exp_date")));
            show(R.id.tv_account_max_connections, R.string.screens_account_max_connections, info.optString("max_connections"));
            show(R.id.tv_account_created, R.string.screens_account_created, formatEpoch(info.optString("created_at")));
        }
    }

    private void show(int viewId, int format, String value) {
        ((TextView) findViewById(viewId)).setText(getString(format, value));
    }

    /** Panel dates are epoch seconds; anything else (e.g. "null" for unlimited) is shown as it is. */
    private String formatEpoch(String seconds) {
        try {
            // Seconds × 1000 gives milliseconds; the date is formatted in the device time zone
            // with US digits.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            // Text that is not a number, including "", is shown unchanged.
            return seconds;
        }
    }
}
