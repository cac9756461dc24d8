/*
 * Shows the settings screen: a navigation drawer, an options menu and rows bound by id, each
 * opening its own settings activity. onCreate binds views, styles the status bar, wires the drawer
 * and calls initServices, which creates the context and database helper that the import paths
 * need. A guide refresh goes from the confirm dialog to startEpgImport, which asks
 * isEpgUpdateNeeded about the ("EPG", "2") status row in ChannelDatabase. Guide data arriving
 * through onEpgLoaded is written by ChannelSaveTask, which marks that row Finished, while
 * onReceiveResult can mark it Failed. onResume sends the user to LoginActivity when no credentials
 * are stored, and logout clears them.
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
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallerio.blackuhdpro.model.callback.ChannelList;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v3api.activities.settings.ParentalControl;
import com.zallerio.blackuhdpro.v3api.activities.settings.SpeedTestActivity;
import com.zallerio.blackuhdpro.view.interfaces.ArchiveListener;
import com.redtv.brturbo.R;

/**
 * Implements the drawer listener, a View click listener whose body is empty, and ArchiveListener,
 * whose guide callbacks drive the EPG save below.
 */
public class SettingsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        ArchiveListener {

    @BindView(R.id.btn_back_settings)
    Button btnBackSettings;
    /**
     * Set to this activity by initServices and null until then; the context checks in
     * startEpgImport, onEpgLoaded and the guide menu branch depend on that.
     */
    private Context context;
    private SharedPreferences loginPrefs;
    /**
     * Read and written here only through getImportStatus, updateImportStatus, clearEpg and addEpg,
     * with the pairs ("EPG", "2") and ("Channels", "1"); created in initServices.
     */
    private ChannelDatabase statusStore;
    /**
     * Starts as a non-null placeholder only so the null guard in isEpgUpdateNeeded passes on the
     * first call; each call then replaces it with the row read from statusStore. Once a read
     * returns null the field stays null, and later calls return false without reading again.
     */
    private ChannelFilter epgStatus = new ChannelFilter(null, null, null, null);
    /**
     * Same placeholder role for the TV guide menu branch, which replaces it with the ("Channels",
     * "1") row.
     */
    private ChannelFilter channelsStatus = new ChannelFilter(null, null, null, null);
    /**
     * Static, so every instance shares one handle; onCreate and onResume both reassign it before
     * reading.
     */
    private static SharedPreferences timeFormatPrefs;
    private String statusMessage = "";
    private String statusDetail = "";

    private void setupViews() {
    }

    /**
     * Initialise the context, the database helper and the login preferences
     */
    private void initServices() {
        context = this;
        statusStore = new ChannelDatabase(context);
        // Stored in the field; onResume reloads the preferences anyway before it checks
        // credentials.
        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The window flags change on every version, but the color is set only on API 21 and later.
     */
    private void applyStatusBar() {
        Window window = this.getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    /**
     * Opens the dashboard with a "launchtvguide" extra whose value repeats its key; reached only
     * after the channel import reports "Finished".
     */
    private void openTvGuide() {
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("launchtvguide", "launchtvguide");
        startActivity(intent);
    }

    /**
     * Starts a new guide import only when isEpgUpdateNeeded finds no import under way: it stores
     * skip=autoLoad, deletes the existing guide rows, then opens ImportEPGActivity. Otherwise it
     * only shows the updating toast. Before initServices has set context nothing happens.
     */
    private void startEpgImport() {
        if (context != null) {

            if (isEpgUpdateNeeded()) {
                SharedPreferences loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor loginPrefsEditor = loginPrefs.edit();
                if (loginPrefsEditor != null) {
                    loginPrefsEditor.putString("skip", "autoLoad");
                    // commit writes synchronously, so the flag is stored before the guide is
                    // cleared and the import screen starts.
                    loginPrefsEditor.commit();
                    // Uses a fresh helper rather than statusStore; the old guide is emptied before
                    // the import screen opens, so it is gone whatever the import then does.
                    new ChannelDatabase(context).clearEpg();
                    Intent intent = new Intent(context, ImportEPGActivity.class);
                    startActivity(intent);
                }
            } else if (context != null) {
                TimeUtils.showToast(context, getResources().getString(R.string.upadating_tv_guide));
            }
        }
    }

    /**
     * Returns true when the EPG row exists and its status is null, empty, "Finished" or "Failed",
     * meaning no import is running; any other status returns false. Example: a row reading
     * "Failed" gives true and startEpgImport begins a new import, while a missing row gives false
     * and only the toast is shown.
     */
    private boolean isEpgUpdateNeeded() {
        if (statusStore == null || epgStatus == null) {
            return false;
        }
        // Re-read EPG Status
        epgStatus = statusStore.getImportStatus("EPG", "2");
        if (epgStatus == null) {
            return false;
        }
        if (epgStatus.getStatus() == null ||
                epgStatus.getStatus().equals("Finished") ||
                epgStatus.getStatus().equals("Failed") ||
                epgStatus.getStatus() == null ||
                epgStatus.getStatus().equals("")) {
            return true;
        } else {
            return false;
        }
    }


    private void refreshScreen() {

    }

    /**
     * Clears every key in loginPrefs, including the username and password that onResume checks,
     * then opens LoginActivity; this activity is not finished and stays on the back stack.
     */
    private void logout() {
        Toast.makeText(this, getResources().getString(R.string.logged_out), Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor loginPrefsEditor = loginPrefs.edit();
        loginPrefsEditor.clear();
        loginPrefsEditor.commit();
        startActivity(loginIntent);
    }

    /**
     * Empty ArchiveListener callback; of the callbacks implemented here only onEpgLoaded and
     * onReceiveResult do work.
     */
    @Override
    public void onLoadStarted() {

    }

    /**
     * Called with fresh guide data. A null guide or null items are ignored, which also protects
     * ChannelSaveTask, whose constructor reads items.size().
     */
    @Override
    public void onEpgLoaded(ChannelList guide) {
        if (guide == null || context == null || guide.items == null)
            return;

        // Existing guide rows are removed on the calling thread before the save task starts, so
        // while it runs the database holds no guide. On API 11 and later the task goes to the
        // thread pool executor, so other queued AsyncTasks do not hold it back.
        statusStore.clearEpg();
        // Attempt to insert into our database
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ChannelSaveTask(context, guide).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new ChannelSaveTask(context, guide).execute();
    }

    @Override
    public void onImportError(String details) {

    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Only "Failed" is recorded, which lets isEpgUpdateNeeded allow a retry; other statuses are
     * ignored, since "Finished" is written by ChannelSaveTask.
     */
    @Override
    public void onReceiveResult(String status) {
        if (status.equals("Failed")) {
            if (statusStore != null)
                statusStore.updateImportStatus("EPG", "2", "Failed");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        timeFormatPrefs = getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        if (timeFormat.equals("hh:mm a")) {
        } else {
        }

        applyStatusBar();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Locked closed so the drawer cannot be swiped open; onNavigationItemSelected still closes
        // it after each selection.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setupViews();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the settings entry as the current screen in the drawer menu.
        navigationView.getMenu().findItem(R.id.nav_settings).setChecked(true);
        // Must run before any import or guide action: it sets context and statusStore, which those
        // paths check for null.
        initServices();
        LinearLayout rl_account = findViewById(R.id.rl_account);
        rl_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AccountInfoActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout rl_player = findViewById(R.id.rl_player);
        // ButterKnife.bind above already set a debouncing listener on rl_player; this call
        // replaces it, and both open PlayerSelectionActivity.
        rl_player.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PlayerSelectionActivity.class);
                startActivity(intent);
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
     * Each branch opens its screen, except live TV and VOD, which go through TimeUtils with
     * context, and logout. The drawer is then closed and true is returned so the item shows as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent i = null;
        if (id == R.id.nav_home) {
            i = new Intent(this, DashboardActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_live_tv) {
            TimeUtils.openLiveTv(context);
        } else if (id == R.id.nav_vod) {
            TimeUtils.openVod(context);

        } else if (id == R.id.nav_archive) {
            i = new Intent(this, TVArchiveActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_series) {
            i = new Intent(this, SeriesTabActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_live_tv_guide) {
            // The guide opens only after the channel import ("Channels", "1") reports "Finished";
            // otherwise (also while the row has no status) a wait message is shown.
            if (context != null && channelsStatus != null) {
                if (statusStore != null) {
                    channelsStatus = statusStore.getImportStatus("Channels", "1");
                    if (channelsStatus != null && "Finished".equals(channelsStatus.getStatus())) {
                        openTvGuide();

                    } else {
                        TimeUtils.showToast(context, getResources().getString(R.string.udpating_channels_please_wait));
                    }
                }

            }
        } else if (id == R.id.nav_account_info) {
            i = new Intent(this, AccountInfoActivity.class);
            startActivity(i);

        } else if (id == R.id.nav_settings) {
            // Starts a new SettingsActivity on top of this one rather than staying on the current
            // instance.
            i = new Intent(this, SettingsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_logout) {
            logout();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both refresh items below first ask for confirmation; YES runs the matching listener
        // class, NO cancels. For every item the result of super is returned.
        if (id == R.id.action_logout) {
            logout();
        }
        if (id == R.id.menu_load_channels_vod) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.confirm_refresh));
            alertDialogBuilder.setMessage(getResources().getString(R.string.confirm_procees));
            alertDialogBuilder.setIcon(R.drawable.questionmark);
            alertDialogBuilder.setPositiveButton("YES", new ReloadChannelsListener());
            alertDialogBuilder.setNegativeButton("NO", new CancelChannelsListener());
            alertDialogBuilder.show();
        }
        if (id == R.id.menu_load_tv_guide) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.confirm_refresh));
            alertDialogBuilder.setMessage(getResources().getString(R.string.confirm_procees));
            alertDialogBuilder.setIcon(R.drawable.questionmark);
            alertDialogBuilder.setPositiveButton("YES", new RefreshGuideListener());
            alertDialogBuilder.setNegativeButton("NO", new CancelGuideListener());
            alertDialogBuilder.show();
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Test for credentials
        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // Redirects only when both username and password are absent, read back as the empty
        // default; this activity is not finished, so it remains under the login screen.
        if (loginPrefs.getString("username", "").equals("") &&
                loginPrefs.getString("password", "").equals("")) {
            // No stored credentials: go to the login screen
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
        timeFormatPrefs = getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        if (timeFormat.equals("hh:mm a")) {
        } else {
        }
        refreshScreen();

    }

    /**
     * Bound to the back button by SettingsActivity_ViewBinding; closes this screen.
     */
    @OnClick(R.id.btn_back_settings)
    public void onViewClicked() {
        finish();

    }


    /**
     * Writes guide items to the database off the main thread. doInBackground delegates to saveEpg,
     * progress passes through onProgressUpdate to onSaveProgress, and onPostExecute calls
     * onSaveFinished on the main thread. As an inner class it uses the activity's statusStore.
     */
    class ChannelSaveTask extends AsyncTask<String, Integer, Boolean> {
        Context context = null;
        int itemCount;
        ChannelList guide;

        ChannelSaveTask(Context ctx, ChannelList guide) {
            // guide.items must be non-null. onEpgLoaded checks this before creating the task.
            this.itemCount = guide.items.size();
            this.guide = guide;
            context = ctx;
        }

        /**
         * Runs on the worker thread: publishes progress 0 once, stores all items in one addEpg
         * call and returns true in every case, so the result carries no error signal.
         */
        protected Boolean saveEpg(String... params) {
            publishProgress(0);
            if (statusStore != null) {
                statusStore.addEpg(guide.items);
            }
            return true;
        }

        protected void onSaveProgress(Integer... progress) {
        }

        /**
         * Runs on the main thread after saveEpg and marks the EPG row "Finished" whatever
         * readyToProceed holds, so isEpgUpdateNeeded then allows another import.
         */
        protected void onSaveFinished(Boolean readyToProceed) {
            statusStore.updateImportStatus("EPG", "2", "Finished");
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... text) {
            return saveEpg(text);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            onSaveProgress(progress);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSaveFinished(result);
        }
    }

    /**
     * Dispatches the nine bound rows by view id, each case opening its own settings activity;
     * rl_player's binding is replaced by the listener set in onCreate.
     */
    @OnClick({R.id.rl_player, R.id.rl_speed_test, R.id.rl_parental, R.id.rl_epg_channel_update, R.id.rl_epg_shift, R.id.rl_live_vod_layout, R.id.rl_live_vod_daily_update, R.id.rl_stream_format, R.id.rl_time_format})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_player:
                intent = new Intent(SettingsActivity.this, PlayerSelectionActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_speed_test:
                intent = new Intent(SettingsActivity.this, SpeedTestActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_stream_format:
                intent = new Intent(SettingsActivity.this, StreamFormatActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_time_format:
                intent = new Intent(SettingsActivity.this, TimeFormatActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_parental:
                intent = new Intent(SettingsActivity.this, ParentalControl.class);
                startActivity(intent);
                break;
            case R.id.rl_epg_channel_update:
                intent = new Intent(SettingsActivity.this, EPGChannelUpdateActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_epg_shift:
                intent = new Intent(SettingsActivity.this, EPGTimeShiftActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_live_vod_layout:
                intent = new Intent(SettingsActivity.this, LiveVodLayoutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_live_vod_daily_update:
                intent = new Intent(SettingsActivity.this, AutoUpdateChannelsandVODActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * YES on the channel and VOD refresh dialog; the reload is handed to TimeUtils with the
     * activity context.
     */
    class ReloadChannelsListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            TimeUtils.loadChannelsAndVod(context);

        }

    }

    /**
     * NO on the channel refresh dialog only cancels it.
     */
    class CancelChannelsListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * YES on the guide refresh dialog; startEpgImport decides whether an import may start.
     */
    class RefreshGuideListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            startEpgImport();
        }
    }

    /**
     * NO on the guide refresh dialog only cancels it.
     */
    class CancelGuideListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

}
