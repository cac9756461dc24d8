/*
 * Shows the library counts from ChannelDatabase and StreamsDatabase, a progress row while a
 * channel or guide import runs, and tiles and drawer entries that open the other screens. onCreate
 * wires the views and the drawer, may open the guide straight away, and starts the daily reload.
 * onResume sends a logged-out user to LoginActivity and calls refresh. While either import reports
 * "Processing", refresh posts itself through the handler every second. onPause removes that
 * pending call, so polling only runs while this screen is in front.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.v2api.model.database.StreamsDatabase;
import com.redtv.brturbo.R;

import java.util.Date;

/**
 * Home screen: library counts, import progress, live TV and VOD tiles and the navigation drawer.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These fields are used without findViewById, so they are set by ButterKnife.bind in onCreate
     * before any of them is read.
     */
    RelativeLayout activityDashboard;
    AppBarLayout appbarToolbar;
    RelativeLayout contentDrawer;
    LinearLayout detail;
    LinearLayout detailViewEpg;
    LinearLayout detailVod;
    ImageView ivLivetvForwardArrow;
    ImageView ivLivetvIcon;
    ImageView ivVodForwardArrow;
    ImageView ivVodIcon;
    NavigationView navView;
    ProgressBar progressBar;
    RelativeLayout rlImportProcess;
    RelativeLayout rlLivetv;
    RelativeLayout rlVod;
    Toolbar toolbar;
    TextView tvCountings;
    ImageView tvDivider;
    TextView tvEPGCount;
    ImageView tvHeaderTitle;
    TextView tvImportingStreams;
    TextView tvLiveCount;
    TextView tvLivetv;
    TextView tvPercentage;
    TextView tvSeriesCount;
    TextView tvVod;
    TextView tvVodCount;

    /**
     * Created in onCreate and read by autoUpdate and refresh, so neither may run before onCreate
     * has set it.
     */
    private ChannelDatabase database;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, the UI
     * thread, so refresh runs there and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Keeping one Runnable instance lets removeCallbacks find and drop exactly the call that
     * refresh posted.
     */
    private final Runnable refresher = this::refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's menu icon to the drawer; syncState draws the icon for the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.screens_drawer_open, R.string.screens_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navView.setNavigationItemSelectedListener(this);
        // Home is checked because this screen is the drawer's home entry.
        navView.getMenu().findItem(R.id.nav_home).setChecked(true);
        rlLivetv.setOnClickListener(v -> TimeUtils.openLiveTv(this));
        rlVod.setOnClickListener(v -> TimeUtils.openVod(this));
        // Created before autoUpdate runs, since autoUpdate reads the import status from it.
        database = new ChannelDatabase(this);

        // Any non-null "launchtvguide" extra opens the guide on top, and the dashboard stays
        // beneath it in the back stack.
        if (getIntent().getStringExtra("launchtvguide") != null) {
            startActivity(new Intent(this, NewEPGActivity.class));
        }
        autoUpdate();
    }

    /** Daily auto-update: reload channels and VOD once the last channel import is from before today. */
    private void autoUpdate() {
        String setting = getSharedPreferences("autoupdatechannelsandvod", MODE_PRIVATE).getString("autoupdatechannelsandvod", "");
        ChannelFilter channels = database.getImportStatus("Channels", "1");
        // Import dates are stored as "yyyy-MM-dd" (TimeUtils.formatDate), so they compare as text.
        String today = TimeUtils.formatDate(new Date().toString());
        // A reload needs three things: the setting must equal the enable string, a channel import
        // record must exist, and that record must have a date. A record dated today compares as 0
        // and is skipped.
        if (setting.equals(getString(R.string.enable)) && channels != null && channels.getDate() != null
                && channels.getDate().compareTo(today) < 0) {
            TimeUtils.loadChannelsAndVod(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        // Only both values being empty counts as logged out; LoginActivity is started on top and
        // refresh below still runs for this screen.
        if (loginPrefs.getString("username", "").equals("") && loginPrefs.getString("password", "").equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        refresh();
    }

    @Override
    protected void onPause() {
        // Removing the pending call stops the one-second polling while the screen is not visible;
        // onResume restarts it through refresh.
        handler.removeCallbacks(refresher);
        super.onPause();
    }

    /** Counts from the database; the progress row stays visible and refreshes while an import runs. */
    private void refresh() {
        // The counts are re-read on every call, so they follow an import that is running in the
        // background.
        tvLiveCount.setText(getString(R.string.screens_live_count, database.getStreamsCount("live")));
        tvVodCount.setText(getString(R.string.screens_vod_count, database.getStreamsCount("movie")));
        tvSeriesCount.setText(getString(R.string.screens_series_count, new StreamsDatabase(this).getSeriesCount()));
        tvEPGCount.setText(getString(R.string.screens_epg_count, database.getEpgCount()));

        // Status rows are looked up by name and number ("Channels"/"1", "EPG"/"2"), and a missing
        // row counts as not busy.
        boolean channelsBusy = isProcessing(database.getImportStatus("Channels", "1"));
        boolean epgBusy = isProcessing(database.getImportStatus("EPG", "2"));
        rlImportProcess.setVisibility(channelsBusy || epgBusy ? View.VISIBLE : View.GONE);
        // When both imports run, the channels label wins. When neither runs, the label still
        // changes but the row is hidden.
        tvImportingStreams.setText(channelsBusy ? R.string.screens_importing_channels : R.string.screens_importing_epg);
        // onResume and the posted runnable both call refresh, so dropping any pending call first
        // keeps at most one refresher queued.
        handler.removeCallbacks(refresher);
        if (channelsBusy || epgBusy) {
            // Polls every 1000 ms while busy; once both statuses leave "Processing", nothing is
            // posted again and polling stops.
            handler.postDelayed(refresher, 1000);
        }
    }

    private boolean isProcessing(ChannelFilter status) {
        return status != null && "Processing".equals(status.getStatus());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every choice closes the drawer and reports the item as handled; an id not listed below
        // only closes the drawer.
        int id = item.getItemId();
        if (id == R.id.nav_live_tv) {
            TimeUtils.openLiveTv(this);
        } else if (id == R.id.nav_vod) {
            TimeUtils.openVod(this);
        } else if (id == R.id.nav_series) {
            startActivity(new Intent(this, SeriesTabActivity.class));
        } else if (id == R.id.nav_live_tv_guide) {
            startActivity(new Intent(this, NewEPGActivity.class));
        } else if (id == R.id.nav_archive) {
            startActivity(new Intent(this, TVArchiveActivity.class));
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_account_info) {
            startActivity(new Intent(this, AccountInfoActivity.class));
        } else if (id == R.id.nav_logout) {
            TimeUtils.logout(this);
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }
}
