/*
 * Shows an EPG screen. onCreate reads the "epgGet" extra, records the login state, wires the
 * navigation drawer, loads channels from ChannelDatabase and starts an EpgPresenter, then shows
 * the first channel's fragment. Channel selections coming back from the fragment swap a new
 * fragment into frameLayoutEpg. The lifecycle methods pause, resume and destroy the presenter in
 * step with the activity. onResume sends the user to the login screen when no credentials are
 * stored. Drawer items open other screens.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.EpgEntry;
import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v3api.session.AccountSession;
import com.zallerio.blackuhdpro.v3api.player.EpgPresenter;
import com.zallerio.blackuhdpro.view.fragment.NewEPGFragment;
import com.redtv.brturbo.R;

import java.util.ArrayList;

public class NewEPGActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, NewEPGFragment.ChannelSelectionListener {

    /**
     * Fragments are indexed into this list. After initData it is the same list object as
     * channelList.
     */
    public ArrayList<Channel> channels;
    public EpgPresenter presenter;
    /**
     * Captured once in onCreate and handed back unchanged to AccountSession.release in onDestroy.
     */
    public boolean isRegistered;
    /**
     * Passed unchanged to every fragment that loadFragment builds.
     */
    private String epgGetExtra;
    private ArrayList<EpgEntry> epgEntries;
    private Context context;
    private ArrayList<Channel> channelList;
    private ArrayList<Channel> favoriteChannels;
    private ArrayList<Channel> recentChannels;
    private ChannelDatabase channelManager;
    private SharedPreferences loginPrefs;
    @BindView(R.id.sliding_tabs)
    public TabLayout slidingTabs;
    private ArrayList<String> tabTitles = new ArrayList<>();

    public void showContent() {

    }

    private void refreshContent() {

    }

    private void openDashboard() {
        Intent intent = new Intent( this, DashboardActivity.class );
        startActivity( intent );
    }

    /**
     * Does nothing while context is null, so onCreate must set context first.
     */
    private void initData() {
        if (context != null) {
            channelManager = new ChannelDatabase( context );
            epgEntries = new ArrayList<>();
            favoriteChannels = new ArrayList<>();
            recentChannels = new ArrayList<>();
            channels = new ArrayList<>();
            channelList = new ArrayList<>();

            channelList = channelManager.getChannels( true );
            // Drops the first entry the database returns, which requires at least one. For
            // example, [A, B, C] leaves channels as [B, C].
            channelList.remove( 0 );
            channels = channelList;
        }
    }

    @Override
    public void onChannelSelected(int position, int channelIndex) {
        loadFragment( position, channelIndex );
    }

    /**
     * Builds a fragment for channels[channelIndex], passing channelIndex for two arguments, and
     * replaces whatever frameLayoutEpg held. channelIndex must be below channels.size(). For
     * example, onChannelSelected(2, 1) shows channels.get(1) with position 2.
     */
    private void loadFragment(int position, int channelIndex) {

        NewEPGFragment epgFragment = NewEPGFragment.newInstance( channels.get( channelIndex ).getId(), epgGetExtra, channelIndex, channelIndex, position );

        getSupportFragmentManager().beginTransaction()
                .replace( R.id.frameLayoutEpg, epgFragment )
                .commit();

    }

    @Override
    public void onBackPressed() {
        // Closes this screen outright instead of taking the default back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_drawer) {

        } else if (id == R.id.tv_header_title) {
            // Only the header title is registered as a click source in onCreate.
            openDashboard();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_new_epg );

        epgGetExtra = getIntent().getStringExtra( "epgGet" );

        // Read before any view work so that onDestroy can release the session with the same flag.
        isRegistered = AccountSession.Companion.isLoggedIn( this );

        // bind views
        ButterKnife.bind( this );
        ((NavigationView) findViewById( R.id.nav_view )).setNavigationItemSelectedListener( this );
        findViewById( R.id.tv_header_title ).setOnClickListener( this );

        this.context = this;

        initData();

        // The presenter must exist before onResume and onPause, which call it without a null
        // check.
        presenter = new EpgPresenter( this, false, true );
        presenter.start();
        // With every live category locked there is no tab to show.
        if (!channels.isEmpty()) {
            loadFragment( 0, 0 );
        }

    }

    @Override
    protected void onDestroy() {
        // The session is released before the presenter is destroyed.
        AccountSession.Companion.release( this, isRegistered );
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_home) {

            intent = new Intent( this, DashboardActivity.class );
            startActivity( intent );
        } else if (id == R.id.nav_vod) {
            TimeUtils.openVod( context );

        } else if (id == R.id.nav_live_tv) {
            TimeUtils.openLiveTv( context );
        } else if (id == R.id.nav_settings) {
            intent = new Intent( this, SettingsActivity.class );
            startActivity( intent );
        } else if (id == R.id.nav_archive) {
            intent = new Intent( this, TVArchiveActivity.class );
            startActivity( intent );
        } else if (id == R.id.nav_series) {
            intent = new Intent( this, SeriesTabActivity.class );
            startActivity( intent );
        } else if (id == R.id.nav_account_info) {
            intent = new Intent( this, AccountInfoActivity.class );
            startActivity( intent );
        } else if (id == R.id.nav_logout) {

            if (context != null) {

                TimeUtils.logout( context );
            }

        }

        // The drawer closes for every item, unmatched ids included. Returning true marks the item
        // as handled.
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        drawer.closeDrawer( GravityCompat.START );
        return true;
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the superclass pause runs. onResume mirrors this by resuming
        // it after super.onResume.
        presenter.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        loginPrefs = getSharedPreferences( "loginPrefs", MODE_PRIVATE );
        // Redirects only when both stored values are empty. If just one is empty, content is
        // shown. This activity is not finished, so it stays on the back stack below the login
        // screen.
        if (loginPrefs.getString( "username", "" ).equals( "" ) && loginPrefs.getString( "password", "" ).equals( "" )) {
            Intent intent = new Intent( this, LoginActivity.class );
            startActivity( intent );
        } else {
            if (context != null) {
                showContent();
            }
        }

        // refreshContent and presenter.resume run in both branches, including when the login
        // screen was just started.
        refreshContent();

        presenter.resume();

    }

}
