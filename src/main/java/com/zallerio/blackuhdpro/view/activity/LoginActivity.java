/*
 * Launcher flow: onCreate first writes default settings, then sends the user to the terms screen
 * until they are accepted. When a username and password are stored, it goes straight to
 * DashboardActivity. Otherwise it shows the login form, prefilled from "rememberMe" when that file
 * has a username. onViewClicked stores the panel host and port and runs LoginTask off the UI
 * thread. onPostExecute either shows the refusal message, or saves the credentials, updates or
 * clears "rememberMe", marks a pending import and opens ImportStreamsActivity.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.presenter.PanelApi;
import com.zallerio.blackuhdpro.v3api.session.AccountSession;
import com.redtv.brturbo.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Launcher: shows the terms until accepted, skips to the dashboard when credentials are stored,
 * otherwise checks the entered account against the panel and starts the first import.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate; they stay null on the paths that finish before
     * setContentView.
     */
    LinearLayout activityLogin;
    CheckBox cbRememberMe;
    EditText emailIdET;
    Button loginBT;
    TextView loginTV;
    EditText passwordET;
    Spinner spXtreamVersionCode;
    ImageView yourLogioTV;

    /**
     * Holds the account and panel address; read on every start to decide whether the form is
     * needed.
     */
    private SharedPreferences loginPrefs;
    /**
     * Only used to prefill the form; it is cleared when a login succeeds with the box unchecked.
     */
    private SharedPreferences rememberPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are written before any early return, so the terms and dashboard paths also find
        // them.
        writeDefaults();
        if (!getSharedPreferences("termsPrefs", MODE_PRIVATE).getBoolean("accepted", false)) {
            startActivity(new Intent(this, TermsConditionPage.class));
            finish();
            return;
        }
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Both values must be non-empty to skip the form, the same pair DashboardActivity checks.
        if (!loginPrefs.getString("username", "").isEmpty() && !loginPrefs.getString("password", "").isEmpty()) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        spXtreamVersionCode.setAdapter(ArrayAdapter.createFromResource(this, R.array.screens_xtream_versions, android.R.layout.simple_spinner_dropdown_item));
        rememberPrefs = getSharedPreferences("rememberMe", MODE_PRIVATE);
        if (rememberPrefs.contains("username")) {
            emailIdET.setText(rememberPrefs.getString("username", ""));
            passwordET.setText(rememberPrefs.getString("password", ""));
            cbRememberMe.setChecked(true);
        }
    }

    /** Every setting a reader expects finds a value from the first start on. */
    private void writeDefaults() {
        // Each setting lives in its own preferences file named after its key, the layout
        // GuideSettingActivity reads; existing values are never overwritten.
        putDefault("selectedPlayer", "exo");
        putDefault("allowedFormat", "ts");
        putDefault("timeFormat", "HH:mm");
        putDefault("epgchannelupdate", "withepg");
        putDefault("livevodlayout", "list");
        // The time shift is an int, so it cannot go through putDefault's putString.
        SharedPreferences shift = getSharedPreferences("epgtimeshift", MODE_PRIVATE);
        if (!shift.contains("epgtimeshift")) {
            shift.edit().putInt("epgtimeshift", 0).commit();
        }
    }

    private void putDefault(String name, String value) {
        SharedPreferences prefs = getSharedPreferences(name, MODE_PRIVATE);
        if (!prefs.contains(name)) {
            prefs.edit().putString(name, value).commit();
        }
    }

    private void showMessage(String message) {
        loginTV.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onViewClicked(View view) {
        String username = emailIdET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();
        // Both fields are trimmed first, so whitespace-only input counts as empty and no request
        // is sent.
        if (username.isEmpty() || password.isEmpty()) {
            showMessage(getString(R.string.screens_login_empty));
            return;
        }
        // The panel address comes from resources, not from the form, and is committed
        // synchronously before the task starts.
        loginPrefs.edit().putString("serverUrl", getString(R.string.panel_host))
                .putString("serverPort", getString(R.string.panel_port)).commit();
        // THREAD_POOL_EXECUTOR runs the request in parallel with other AsyncTasks instead of
        // queueing it behind them on the serial executor.
        new LoginTask(username, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Asks the panel for the account; the result is null when it was accepted, else the message. */
    class LoginTask extends AsyncTask<Void, Void, String> {
        private final String username;
        private final String password;

        LoginTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The response must be a JSON object holding a "user_info" object; a missing key
                // or a non-JSON body throws JSONException and ends as the network error message.
                JSONObject userInfo = new JSONObject(PanelApi.get(PanelApi.playerApi(LoginActivity.this, username, password, null)))
                        .getJSONObject("user_info");
                // optInt gives 0 when "auth" is missing, so only an explicit 1 passes, and then
                // "status" must be exactly "Active".
                if (userInfo.optInt("auth") != 1) {
                    return getString(R.string.screens_login_refused);
                }
                if (!"Active".equals(userInfo.optString("status"))) {
                    return getString(R.string.screens_login_inactive);
                }
                return null;
            } catch (PanelApi.RefusedException e) {
                // A refusal from PanelApi shows the same message as an "auth" other than 1.
                return getString(R.string.screens_login_refused);
            } catch (IOException | JSONException e) {
                return getString(R.string.network_error);
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the UI thread, so it may update the views and start activities.
            if (message != null) {
                showMessage(message);
                return;
            }
            // serverUrl and serverPort were stored before the request (PanelApi reads them).
            loginPrefs.edit().putString("username", username).putString("password", password).commit();
            if (cbRememberMe.isChecked()) {
                rememberPrefs.edit().putString("username", username).putString("password", password).commit();
            } else {
                rememberPrefs.edit().clear().commit();
            }
            // finish removes the login screen from the back stack once ImportStreamsActivity is
            // started with "justExit" false.
            AccountSession.markPendingImport(LoginActivity.this);
            Intent intent = new Intent(LoginActivity.this, ImportStreamsActivity.class);
            intent.putExtra("justExit", false);
            startActivity(intent);
            finish();
        }
    }
}
