/*
 * Shows the catch-up archive for the stored channels. A header of channel names steps through
 * them, and each step puts a TVArchiveFragment for that channel in the main frame. Choosing a
 * catch-up entry loads that channel's archive items from ChannelDatabase on a background thread
 * and shows them in a SubTVArchiveFragment in the second frame. onCreate must run first, because
 * it sets the context, the presenter and the headerController that later callbacks rely on. Guides
 * passed to onEpgLoaded are written to the database by SaveChannelsTask.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.model.callback.ChannelList;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.model.database.EpgEntry;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.presenter.NavigationHelper;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v3api.dialog.CatchUpDialog;
import com.zallerio.blackuhdpro.v3api.player.EpgPresenter;
import com.zallerio.blackuhdpro.v3api.player.HeaderController;
import com.zallerio.blackuhdpro.view.interfaces.ArchiveListener;
import com.zallerio.blackuhdpro.view.adapter.TVArchiveAdapter;
import com.zallerio.blackuhdpro.view.fragment.SubTVArchiveFragment;
import com.zallerio.blackuhdpro.view.fragment.TVArchiveFragment;
import com.redtv.brturbo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TVArchiveActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ArchiveListener, TVArchiveAdapter.CatchUpClickListener {

    /**
     * Bound by ButterKnife.bind in onCreate; onLoadFinished null-checks it before hiding it.
     */
    @BindView(R.id.pb_loader)
    ProgressBar pbLoader;

    private FrameLayout catchUpContainer;
    private Context context;
    private NavigationHelper navigationHelper;

    private ChannelDatabase channelDatabase;
    private SharedPreferences loginPrefs;
    private String lastUsername = "";
    private String lastPassword = "";
    /**
     * Only one archive load is meant to run at a time: loadArchiveDates interrupts the previous
     * thread before replacing this reference, and onPause and onDestroy interrupt it too.
     */
    private Thread loaderThread;
    /**
     * Passed to CatchUpRules.needsConfirmation; built in loadChannels with entry 0 replaced by the
     * synthetic all_channels entry.
     */
    public ArrayList<Channel> channels;
    /**
     * Holds the header channels in the same order as the titles given to headerController, so a
     * header position indexes straight into this list.
     */
    private ArrayList<Channel> filteredChannels;
    private ChannelFilter channelFilter = new ChannelFilter(null, null, null, null);
    /**
     * Starts non-null so that the live TV guide menu branch runs; each guide selection replaces it
     * with the import status read from the database.
     */
    private ChannelFilter channelsStatus = new ChannelFilter(null, null, null, null);
    public HeaderController headerController;

    private ArrayList<Channel> archiveChannels;
    private ArrayList<Channel> otherChannels;

    private EpgPresenter presenter;

    private ArrayList<EpgEntry> epgItems;

    private ArrayList<String> headerTitles = new ArrayList<>();

    /**
     * Reacts to a header step by closing any open catch-up result pane and showing the archive
     * list for the channel at the new position. Position must be a valid index into
     * filteredChannels.
     */
    private final HeaderController.OnHeaderChangeListener headerTitleListener = new HeaderController.OnHeaderChangeListener() {
        @Override
        public void onHeaderTitleChange(int position) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            Fragment subCatchUpResultFragment = fm.findFragmentByTag("catchUpResultFragment");
            // The result fragment from the previous channel is removed only when one exists, so it
            // does not stay on screen beside the new channel's list.
            if (subCatchUpResultFragment != null) {
                trans.remove(subCatchUpResultFragment);
                trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            }
            TVArchiveFragment mainCatchUpResultFragment = TVArchiveFragment.newInstance(filteredChannels.get(position).getId());
            trans.replace(R.id.mainFrameLayout, mainCatchUpResultFragment, "mainCatchUpFragment");
            trans.setTransition(FragmentTransaction.TRANSIT_ENTER_MASK);
            trans.commit();
        }
    };

    /**
     * Parses both strings with the same format and converts the millisecond gap to whole days,
     * truncating toward zero. For example, start two days before end gives 2, the reverse gives
     * -2, and a 36-hour gap gives 1. A parse failure is printed and returns 0, which callers treat
     * the same as the same day.
     */
    public static long daysBetween(SimpleDateFormat sdf, String start, String end) {
        try {
            Date startDate = sdf.parse(start);
            Date endDate = sdf.parse(end);

            return TimeUnit.DAYS.convert(endDate.getTime() - startDate.getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Does nothing until context is set, and needs headerController to exist because it ends by
     * pushing titles to it. getChannels(true) must return at least one entry, since index 0 is
     * removed and replaced by the all_channels entry.
     */
    private void loadChannels() {
        if (context != null) {

            channelDatabase = new ChannelDatabase(context);
            navigationHelper = new NavigationHelper(this, context);
            epgItems = new ArrayList<>();
            archiveChannels = new ArrayList<>();
            otherChannels = new ArrayList<>();
            filteredChannels = new ArrayList<>();
            channels = new ArrayList<>();
            channels = channelDatabase.getChannels(true);
            channels.remove(0);
            channels.add(0, new Channel("all_channels", getString(R.string.all_channels), 0));

            // A second read gives the header its own list object, separate from channels, with the
            // same synthetic first entry.
            ArrayList<Channel> headerChannels = channelDatabase.getChannels(true);
            headerChannels.remove(0);
            headerChannels.add(0, new Channel("all_channels", getString(R.string.all_channels), 0));

            filteredChannels = headerChannels;
            if (filteredChannels != null) {
                // Names are collected in list order, so header position i shows the name of
                // filteredChannels.get(i).
                ArrayList<String> names = new ArrayList<>();
                for (Channel channel : filteredChannels) {
                    names.add(channel.getName());
                }
                headerController.setTitles(names);
            }
        }
    }

    /**
     * On KitKat and later the translucent status flag is cleared. On Lollipop and later the window
     * is set to draw system bar backgrounds, which setStatusBarColor needs before the primary-dark
     * color shows.
     */
    private void configureStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    private void openTvGuide() {
        // The dashboard is started with a launchtvguide extra carrying the same string as its
        // value.
        Intent intent = new Intent(this, DashboardActivity.class);
        intent.putExtra("launchtvguide", "launchtvguide");
        startActivity(intent);
    }

    @Override
    public void onLoadStarted() {

    }

    //Save channels to DB
    @Override
    public void onEpgLoaded(final ChannelList guide) {
        //Save channels on asyn.
        if (guide != null && context != null) {
            // A guide with null items leaves the stored channels alone. Otherwise they are cleared
            // first and the guide is stored in the background.
            if (guide.items != null) {
                channelDatabase.clearChannels();
                // From Honeycomb on, plain execute uses a serial executor, so the thread pool is
                // named explicitly to let the save run in parallel with other tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    new SaveChannelsTask(context, guide).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                else
                    new SaveChannelsTask(context, guide).execute(new String[0]);

            }
        }
    }

    /**
     * Writes the fetched guide to the database off the UI thread. The constructor reads
     * result.items.size(), so items must not be null.
     */
    class SaveChannelsTask extends AsyncTask<String, Integer, Boolean> {
        int itemCount = 0;
        ChannelList fetchResult;
        Context taskContext = null;

        SaveChannelsTask(Context context, ChannelList result) {
            this.itemCount = result.items.size();
            this.fetchResult = result;
            taskContext = context;
        }

        @Override
        protected void onPreExecute() {

        }


        /**
         * Runs off the UI thread. The guide is written only if the database exists, but the result
         * is true either way.
         */
        @Override
        protected Boolean doInBackground(String... x) {
            publishProgress(0);
            if (channelDatabase != null) {
                channelDatabase.addEpg(fetchResult.items);
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Runs on the UI thread after doInBackground and ignores isSuccess. It always marks the
         * "EPG"/"2" import status as Finished, the same key that onReceiveResult sets to Failed.
         */
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            //Save Channel Status
            channelDatabase.updateImportStatus("EPG", "2", "Finished");
        }
    }

    @Override
    public void onImportError(String message) {
    }

    /**
     * When CatchUpRules.needsConfirmation says so, the load runs only from the dialog's
     * onConfirmed callback. Otherwise it runs at once. In both paths a null or empty channelKey
     * hides the catch-up container instead of loading.
     */
    @Override
    public void onCatchUpSelected(final String channelKey, final int channelId, final String channelTitle, final String arc_url, final String live_url, final String catchUpCategory) {
        if (com.zallerio.blackuhdpro.v3api.util.catchup.CatchUpRules.needsConfirmation(String.valueOf(channelId), channels, channelDatabase)) {

            CatchUpDialog dialog = new CatchUpDialog();
            dialog.setCallback(new CatchUpDialog.Callback() {
                @Override
                public void onConfirmed() {
                    if (channelKey != null && !channelKey.equals("")) {
                        loadArchiveDates(channelKey, channelId, channelTitle, arc_url, live_url, catchUpCategory);
                    } else {
                        catchUpContainer.setVisibility(View.GONE);
                    }
                }
            });

            dialog.show(getSupportFragmentManager(), CatchUpDialog.class.getSimpleName());

        } else {
            if (channelKey != null && !channelKey.equals("")) {
                loadArchiveDates(channelKey, channelId, channelTitle, arc_url, live_url, catchUpCategory);
            } else {
                catchUpContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadFinished() {
        if (pbLoader != null)
            pbLoader.setVisibility(View.INVISIBLE);
    }

    /**
     * status must not be null. Only "Failed" has an effect, recording a failed EPG import when the
     * database exists.
     */
    @Override
    public void onReceiveResult(String status) {
        if (status.equals("Failed")) {
            if (channelDatabase != null) {
                channelDatabase.updateImportStatus("EPG", "2", "Failed");
            }
        }
    }

    /**
     * Replaces any running load. Interruption is cooperative: the old thread stops only at its
     * isInterrupted checks, not in the middle of a database read.
     */
    public void loadArchiveDates(final String channelKey, final int streamId, final String channelTitle, final String arc_url, final String live_url, final String catchUpCategory) {
        if (loaderThread != null) {
            loaderThread.interrupt();
        }

        loaderThread = new Thread() {
            @Override
            public void run() {
                super.run();
                if (channelDatabase != null) {
                    final ArrayList<ArchiveItem> archiveItems = channelDatabase.getArchiveItems(channelKey);
                    if (archiveItems != null) {
                        final int size = archiveItems.size();
                        if (size != 0) {
                            // position counts only the distinct days added, because every skipped
                            // item continues before the increment at the end of the loop.
                            int position = 0;
                            // today and each item's day use the same pattern and the default time
                            // zone, so the string comparison below compares calendar days.
                            String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(new java.util.Date());
                            List<String> dates = new ArrayList<>();
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                            for (int i = 0; i < size; i++) {
                                if (isInterrupted()) {
                                    break;
                                }

                                // The item's start time is converted to milliseconds and formatted
                                // to its calendar day.
                                String itemDay = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(TimeUtils.toMillis(archiveItems.get(i).getStart()));
                                Long daysBetween = daysBetween(sdf, itemDay, today);
                                // Days after today give a negative gap and are skipped. For items
                                // on days D-2, D-2, D-1 and D, dates becomes [D-2, D-1, D], and
                                // the loop stops at the first item dated today.
                                if (daysBetween >= 0) {
                                    if (!dates.contains(itemDay)) {
                                        dates.add(position, itemDay);
                                        if (today.equals(itemDay)) {
                                            break;
                                        }
                                    } else {
                                        continue;
                                    }
                                } else {
                                    continue;
                                }


                                position++;
                            }


                            // The fragment receives the full archiveItems list. The tag
                            // catchUpResultFragment is the one the header listener looks up and
                            // removes.
                            if (!isInterrupted()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        SubTVArchiveFragment fragment = SubTVArchiveFragment.newInstance(archiveItems, streamId, channelTitle, arc_url, live_url, channelKey, catchUpCategory);
                                        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment, "catchUpResultFragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();

                                    }
                                });

                            }
                            // Checked again because the thread can be interrupted after the
                            // fragment has been posted. An interrupted load leaves the container's
                            // visibility as it was.
                            if (isInterrupted()) {
                                return;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    catchUpContainer.setVisibility(View.VISIBLE);
                                }
                            });

                        } else {
                            // An empty archive, a null archive or a missing database all hide the
                            // container, unless the load was interrupted first.
                            if (isInterrupted()) {
                                return;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    catchUpContainer.setVisibility(View.GONE);
                                }
                            });
                        }

                    } else {
                        if (isInterrupted()) {
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                catchUpContainer.setVisibility(View.GONE);
                            }
                        });
                    }

                } else {
                    if (isInterrupted()) {
                        return;
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            catchUpContainer.setVisibility(View.GONE);
                        }
                    });
                }


            }
        };
        loaderThread.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the header title is handled; a tap on it opens the dashboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_header_title:
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvarchive);
        ButterKnife.bind(this);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        findViewById(R.id.tv_header_title).setOnClickListener(this);
        configureStatusBar();
        // The refresh button clears the EPG through a new ChannelDatabase and opens the import
        // screen with justExit set to true.
        Button refreshGuideDatabase = findViewById(R.id.buttonRefresh);
        refreshGuideDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChannelDatabase(TVArchiveActivity.this).clearEpg();
                Intent open = new Intent(TVArchiveActivity.this, ImportEPGActivity.class);
                open.putExtra("justExit", true);
                startActivity(open);
            }
        });

        // Must be set before loadChannels, which returns without doing anything while context is
        // null.
        context = this;
        // The presenter's start here is matched by pause in onPause, resume in onResume and
        // destroy in onDestroy.
        presenter = new EpgPresenter(this, false, true);
        presenter.start();
        catchUpContainer = findViewById(R.id.frameLayout);
        // Created and given its listener before loadChannels, because loadChannels calls setTitles
        // on it.
        headerController = new HeaderController(findViewById(R.id.headerTitle),
                findViewById(R.id.leftArrow),
                findViewById(R.id.rightArrow));
        headerController.setOnHeaderChangeListener(headerTitleListener);
        loadChannels();
        // Called after loadChannels so that the titles exist when position 0 is selected.
        headerController.setCurrentPosition(0);
    }

    @Override
    protected void onDestroy() {
        // Stops the loader at its next check, so it posts no more fragment transactions or
        // visibility changes for this activity.
        if (loaderThread != null) {
            loaderThread.interrupt();

        }

        presenter.destroy();

        super.onDestroy();
    }

    /**
     * Every branch returns true. Live TV, VOD and logout go through TimeUtils; the other items
     * start their activities.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent intent = new Intent(this, DashboardActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_live_tv) {
            TimeUtils.openLiveTv(context);
            return true;
        } else if (id == R.id.nav_vod) {
            TimeUtils.openVod(context);
            return true;
        } else if (id == R.id.nav_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        } else if (id == R.id.nav_account_info) {
            Intent accountInfoIntent = new Intent(this, AccountInfoActivity.class);
            startActivity(accountInfoIntent);
        } else if (id == R.id.nav_series) {
            Intent intent = new Intent(this, SeriesTabActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_live_tv_guide) {
            // If getImportStatus ever returns null, channelsStatus stays null, and later guide
            // taps skip this block and do nothing.
            if (context != null && channelsStatus != null) {
                if (channelDatabase != null) {
                    channelsStatus = channelDatabase.getImportStatus("Channels", "1");
                    // The guide opens only once the "Channels"/"1" import status is Finished;
                    // otherwise a please-wait toast is shown.
                    if (channelsStatus != null && "Finished".equals(channelsStatus.getStatus())) {
                        openTvGuide();
                        return true;
                    } else {
                        TimeUtils.showToast(context, getResources().getString(R.string.udpating_channels_please_wait));
                    }
                }
            }
            return true;
        } else if (id == R.id.nav_logout) {
            if (context != null)
                TimeUtils.logout(context);
            return true;
        }

        return true;
    }

    @Override
    protected void onPause() {
        // Pausing abandons an unfinished archive load, and nothing in onResume restarts it.
        if (loaderThread != null) {
            loaderThread.interrupt();
        }

        presenter.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With both credentials empty, LoginActivity is started without finishing this activity.
        // Otherwise the loader is hidden. resetState and presenter.resume run in both cases.
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");

        if (username.equals("") && password.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            if (context != null) {
                onLoadFinished();

            }
        }

        resetState();

        presenter.resume();

    }

    private void resetState() {
    }

}
