/*
 * Lets the user turn automatic channel and VOD updates on or off, and also serves as a navigation
 * hub and an EPG import listener. onCreate binds the views, styles the status bar and calls
 * initPreferences, which opens the ChannelDatabase and checks the radio button matching the saved
 * choice. The save button stores the checked button's text under the key autoupdatechannelsandvod
 * in a private preferences file and then finishes. EPG state is shared through the database's
 * import-status entry for the "EPG"/"2" pair: isEpgIdle reads it before an import starts, and
 * SaveChannelsTask and onReceiveResult write Finished or Failed. onResume sends the user to
 * LoginActivity when the stored username and password are both empty.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallerio.blackuhdpro.model.callback.ChannelList;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.presenter.NavigationHelper;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v3api.ui.focus.FocusHighlighter;
import com.zallerio.blackuhdpro.view.interfaces.ArchiveListener;
import com.redtv.brturbo.R;

public class AutoUpdateChannelsandVODActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, ArchiveListener {


    /**
     * Set to this activity in initPreferences and null before that, which is why several handlers
     * check it before use.
     */
    private Context context;

    private String statusText = "";
    private String errorText = "";

    /**
     * Points at different files over time: initPreferences and the save handler set it to
     * autoupdatechannelsandvod, while onResume sets it to loginPrefs, so its target depends on
     * which of these ran last.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Created in initPreferences; the import-status reads and writes and the background EPG insert
     * all go through this one instance.
     */
    private ChannelDatabase database;
    private NavigationHelper navigationHelper;

    /**
     * Both start as non-null placeholders so that the null guards in isEpgIdle and the TV-guide
     * menu branch pass on the first call; each is then replaced by the entry fetched from the
     * database.
     */
    private ChannelFilter epgStatus = new ChannelFilter(null, null, null, null);
    private ChannelFilter channelsStatus = new ChannelFilter(null, null, null, null);

    /**
     * These are filled during ButterKnife.bind in onCreate, so they are null before that call and
     * again after unbind.
     */
    @BindView(R.id.bt_save_changes)
    Button btSaveChanges;
    @BindView(R.id.disable)
    RadioButton disable;
    @BindView(R.id.enable)
    RadioButton enable;
    @BindView(R.id.rg_radio)
    RadioGroup rgRadio;

    /*
     *         ---        Initialize UI Metehods        ---
     * */

    private void initViews() {

    }

    /**
     * Must run after ButterKnife.bind because it calls setChecked on the bound radio buttons. The
     * preferences read needs context, which is set on the first line here.
     */
    private void initPreferences() {
        context = this;
        database = new ChannelDatabase(context);
        navigationHelper = new NavigationHelper(AutoUpdateChannelsandVODActivity.this, context);

        prefs = getSharedPreferences("autoupdatechannelsandvod", Context.MODE_PRIVATE);
        String savedChoice = prefs.getString("autoupdatechannelsandvod", "");
        String enableText = getResources().getString(R.string.enable);

        // Only an exact match with the current enable string checks enable. The missing-value
        // default, or any other text such as a string saved under a locale whose enable text
        // differs, checks disable, so disable is the fallback.
        if (savedChoice.equals(enableText)) {
            enable.setChecked(true);
        } else {
            disable.setChecked(true);
        }
    }

    /**
     * setStatusBarColor only takes effect when the translucent-status flag is cleared and the
     * draw-system-bar-backgrounds flag is set; each step is skipped on API levels that lack it.
     */
    private void setupStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * Called only from the nav_live_tv_guide branch, and only once the Channels import reads
     * Finished; the launchtvguide extra is what this activity passes to DashboardActivity.
     */
    private void openTvGuide() {
        Intent intent = new Intent(AutoUpdateChannelsandVODActivity.this, DashboardActivity.class);
        intent.putExtra("launchtvguide", "launchtvguide");
        startActivity(intent);
    }

    /**
     * Reached through YES in the TV-guide refresh dialog. When isEpgIdle is true, it stores
     * skip=autoLoad in loginPrefs, wipes the stored EPG and starts ImportEPGActivity; otherwise it
     * only shows the updating toast.
     */
    private void startEpgImport() {
        if (context == null)
            return;
        if (isEpgIdle()) {

            SharedPreferences loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor loginPrefsEditor = loginPrefs.edit();
            if (loginPrefsEditor != null) {
                loginPrefsEditor.putString("skip", "autoLoad");
                // commit writes synchronously, so the skip flag is on disk before
                // ImportEPGActivity is launched.
                loginPrefsEditor.commit();

                new ChannelDatabase(context).clearEpg();
                Intent importEpgIntent = new Intent(context, ImportEPGActivity.class);
                startActivity(importEpgIntent);
            }
        } else {
            if (context != null) {
                String message_tvguide = this.getResources().getString(R.string.upadating_tv_guide);
                TimeUtils.showToast(context, message_tvguide);
            }
        }
    }

    /**
     * Returns false when the database or status field is null, and false blocks a new import in
     * startEpgImport.
     */
    private boolean isEpgIdle() {
        if (database == null || epgStatus == null)
            return false;

        // The same "EPG"/"2" key pair is written in onPostExecute and onReceiveResult, so all
        // three places must stay in step.
        epgStatus = database.getImportStatus("EPG", "2");
        // The fetched value replaces the field. If getImportStatus returns null, epgStatus stays
        // null and every later call returns false at the first guard.
        if (epgStatus == null)
            return false;

        // The import counts as idle when its status is null, empty, Finished or Failed. For
        // example, Finished gives true and startEpgImport proceeds, while any other non-empty
        // string gives false.
        return epgStatus.getStatus() == null ||
                epgStatus.getStatus().equals("Finished") || epgStatus.getStatus().equals("Failed") || epgStatus.getStatus() == null ||
                epgStatus.getStatus().equals("");
    }

    private void refreshState() {

    }

    /*
     *         --- Handle Import Channels and All Epg Data ---
     * */


    class ImportEpgDialogListener implements DialogInterface.OnClickListener {
        /**
         * YES handler for the TV-guide refresh dialog built in onOptionsItemSelected; the button
         * index is ignored.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            startEpgImport();
        }
    }

    @Override
    public void onLoadStarted() {

    }


    /**
     * Does nothing if the list, its items or the context is null. The stored EPG is cleared before
     * the new guide is saved in the background.
     */
    @Override
    public void onEpgLoaded(ChannelList guide) {
        if (guide != null) {
            if (context != null) {
                if (guide.items != null) {
                    // The old guide is cleared on the calling thread before the task starts, so
                    // the insert never mixes old and new entries.
                    database.clearEpg();
                    // From Honeycomb on, plain execute() runs tasks one at a time on a serial
                    // executor, so the thread pool is used to let this save run alongside other
                    // AsyncTasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new SaveChannelsTask(context, guide).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new SaveChannelsTask(context, guide).execute();
                }
            }
        }
    }

    @Override
    public void onImportError(String message) {

    }


    /**
     * Inserts the received guide off the main thread, then marks the EPG import "Finished" on
     * the main thread. The constructor reads guide.items.size(), so items must be non-null;
     * onEpgLoaded checks this before creating the task.
     */
    class SaveChannelsTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * This field shadows the activity's context field inside the task.
         */
        Context context = null;
        ChannelList guide;
        int itemCount;

        SaveChannelsTask(Context context, ChannelList guide) {
            this.context = context;
            this.guide = guide;
            this.itemCount = guide.items.size();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            publishProgress(0);
            // database is the enclosing activity's field, reached through the inner class's
            // implicit reference to the activity.
            if (database != null)
                database.addEpg(guide.items);
            return true;
        }

        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread after the insert and writes the pair that isEpgIdle reads,
            // so a later refresh is allowed.
            database.updateImportStatus("EPG", "2", "Finished");
        }
    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Only Failed has an effect: it records the failure for the EPG pair so that isEpgIdle lets
     * the user retry. Other statuses are ignored.
     */
    @Override
    public void onReceiveResult(String status) {
        if (status.equals("Failed")) {
            if (database != null)
                database.updateImportStatus("EPG", "2", "Failed");
        }
    }

    /**
     * NO handler for the channels-and-VOD refresh dialog; cancel closes the dialog with no other
     * effect.
     */
    class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Registered in onCreate for the header title, which reopens DashboardActivity;
     * iv_close_drawer is matched but does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_title:
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_close_drawer:
                break;
        }
    }

    /**
     * Order matters here: setContentView must come before ButterKnife.bind, and bind must come
     * before initPreferences, which uses the radio buttons and sets the context that the
     * navigation handlers need.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_update_channelsand_vod);

        ButterKnife.bind(this);

        setupStatusBar();
        initViews();
        initPreferences();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        findViewById(R.id.tv_header_title).setOnClickListener(this);


        // Both radio buttons share the same focus handler, so FocusHighlighter restyles whichever
        // one gains or loses focus.
        disable.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusHighlighter.applyFocus(v, hasFocus);
            }
        });

        enable.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                FocusHighlighter.applyFocus(v, hasFocus);
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return true;
    }

    /**
     * Returns true in every branch, so the item is always reported as handled. Live TV and VOD go
     * through TimeUtils helpers, and most other items start an activity directly.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_home) {
            intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_live_tv) {
            TimeUtils.openLiveTv(context);
            return true;
        } else if (id == R.id.nav_vod) {
            TimeUtils.openVod(context);
            return true;
        } else if (id == R.id.nav_settings) {
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_archive) {

            intent = new Intent(this, TVArchiveActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_series) {

            intent = new Intent(AutoUpdateChannelsandVODActivity.this, SeriesTabActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_account_info) {

            intent = new Intent(this, AccountInfoActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_live_tv_guide) {
            // The guide opens only when the Channels/1 status reads exactly Finished. Any other
            // status or a null entry shows the please-wait toast, and a null context or database
            // shows nothing at all.
            boolean can_redirect = false;
            String message_channels = this.getResources().getString(R.string.udpating_channels_please_wait);
            if (context != null && channelsStatus != null && database != null) {
                channelsStatus = database.getImportStatus("Channels", "1");
                if (channelsStatus != null)
                    if ("Finished".equals(channelsStatus.getStatus())) {
                        can_redirect = true;
                        openTvGuide();
                    }
                if (!can_redirect)
                    TimeUtils.showToast(AutoUpdateChannelsandVODActivity.this.context, message_channels);
            }

        } else if (id == R.id.nav_logout) {
            if (context != null) {
                TimeUtils.logout(context);
            }
        }

        return true;
    }


    /**
     * The return value is left to super even for the items handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_logout) {
            if (context != null)
                TimeUtils.logout(context);
        }

        // The two refresh dialogs share their title, message and icon. YES here reloads channels
        // and VOD through TimeUtils, while the dialog below goes through startEpgImport and its
        // idle check.
        if (id == R.id.menu_load_channels_vod) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.confirm_refresh));
            alert.setMessage(getResources().getString(R.string.confirm_procees));
            alert.setIcon(R.drawable.questionmark);
            alert.setPositiveButton("YES", new RefreshChannelsDialogListener());
            alert.setNegativeButton("NO", new DismissDialogListener());
            alert.show();
        }
        if (id == R.id.menu_load_tv_guide) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.confirm_refresh));
            alert.setMessage(getResources().getString(R.string.confirm_procees));
            alert.setIcon(R.drawable.questionmark);
            alert.setPositiveButton("YES", new ImportEpgDialogListener());
            alert.setNegativeButton("NO", new CancelDialogListener());
            alert.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * NO handler for the TV-guide dialog; it behaves like DismissDialogListener.
     */
    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }


    /**
     * Relies on the context field, which initPreferences sets during onCreate, before any menu
     * item can be chosen.
     */
    class RefreshChannelsDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            TimeUtils.loadChannelsAndVod(AutoUpdateChannelsandVODActivity.this.context);
        }
    }


    /**
     * Checks login on every resume: if both stored credentials are empty, it starts LoginActivity
     * without finishing this screen. It also repoints prefs at loginPrefs.
     */
    @Override
    public void onResume() {
        super.onResume();

        prefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");

        if (username.equals("") && password.equals("")) {
            Intent intent = new Intent(AutoUpdateChannelsandVODActivity.this, LoginActivity.class);
            startActivity(intent);
        }

        refreshState();
    }


    /**
     * Back finishes without saving. Save compares the checked button's text with the disable
     * string and stores disable on a match, otherwise enable, so any checked button other than
     * disable counts as enable. commit is synchronous, so the next initPreferences sees the new
     * value.
     */
    @OnClick({R.id.btn_back_playerselection, R.id.bt_save_changes})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back_playerselection:
                finish();
                break;
            case R.id.bt_save_changes:
                RadioButton radioButton = findViewById(rgRadio.getCheckedRadioButtonId());

                prefs = getSharedPreferences("autoupdatechannelsandvod", Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                if (prefsEditor != null) {
                    if (radioButton.getText().toString().equals((getResources().getString(R.string.disable)))) {
                        prefsEditor.putString("autoupdatechannelsandvod", getResources().getString(R.string.disable));
                    } else {
                        prefsEditor.putString("autoupdatechannelsandvod", getResources().getString(R.string.enable));
                    }
                    prefsEditor.commit();
                    finish();

                } else {
                    String message = AutoUpdateChannelsandVODActivity.this.getResources().getString(R.string.player_setting_error);
                    Toast.makeText(AutoUpdateChannelsandVODActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
