/*
 * Downloads channel and series data for the stored login, saves it through a chain of AsyncTasks,
 * then routes to the dashboard or the EPG import. onCreate builds the two databases, the
 * StreamsImporter for channels and the StreamsPresenter for series, prepares their tables and
 * calls startImport. The channel response arrives in onStreamsLoaded and flows through
 * SaveLiveCategoriesTask (skipped when there are no live categories), SaveChannelCategoriesTask
 * and SaveChannelsTask. SaveChannelsTask requests series categories; saving those triggers the
 * series-stream request, then SaveSeriesTask, then navigateNext. Each step starts the next from
 * onPostExecute, so the writes happen one after another even though they use the thread pool.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.model.callback.StreamsResponse;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.model.pojo.ChannelCategoryItem;
import com.zallerio.blackuhdpro.model.pojo.ChannelItem;
import com.zallerio.blackuhdpro.model.pojo.LiveCategoryItem;
import com.zallerio.blackuhdpro.presenter.StreamsImporter;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v2api.model.ChannelsApi;
import com.zallerio.blackuhdpro.v2api.model.LiveStream;
import com.zallerio.blackuhdpro.v2api.model.LiveStreamCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesStream;
import com.zallerio.blackuhdpro.v2api.model.VodCategory;
import com.zallerio.blackuhdpro.v2api.model.database.StreamsDatabase;
import com.zallerio.blackuhdpro.v2api.presenter.StreamsPresenter;
import com.zallerio.blackuhdpro.v2api.view.interfaces.StreamsCallback;
import com.zallerio.blackuhdpro.v3api.session.AccountSession;
import com.zallerio.blackuhdpro.view.interfaces.StreamsView;
import com.redtv.brturbo.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ImportStreamsActivity extends AppCompatActivity implements StreamsCallback, StreamsView {
    /**
     * Set to this in onCreate; onStreamsLoaded, the category tasks and navigateNext do nothing
     * while it is null.
     */
    Context appContext;

    /**
     * Starts the channel download only when both credentials are non-null and non-empty. Otherwise
     * no request is sent and no later step of the chain runs, so the activity stays on its
     * progress screen.
     */
    private void fetchChannels(Context mContext, ChannelDatabase db, String username, String password) {
        if (username != null && password != null) {
            if (!username.isEmpty() && !password.isEmpty() && !username.equals("") && !password.equals("")) {
                // Processing is stored before the request, so a later onReceiveResult("Failed") or
                // the Finished set by SaveChannelsTask replaces it.
                db.updateImportStatus("Channels", "1", "Processing");
                streamsImporter.loadChannels(username, password);
            }
        }
    }

    /**
     * saveReleaseDate runs first so that, on a fresh install, the "Channels"/"1" row exists before
     * fetchChannels sets it to Processing.
     */
    private void startImport() {

        if (appContext != null) {
            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

            String username = loginPrefs.getString("username", "");
            String password = loginPrefs.getString("password", "");

            saveReleaseDate();

            fetchChannels(appContext, statusStore, username, password);
        }
    }

    /**
     * Holds the import status rows, live categories, channel categories and channels; series data
     * goes to channelsDatabase instead.
     */
    ChannelDatabase statusStore;

    /**
     * streamsPresenter fetches series categories and streams, and streamsImporter fetches
     * channels; both are created in onCreate with this activity passed in.
     */
    private StreamsPresenter streamsPresenter;
    private StreamsDatabase channelsDatabase;
    private StreamsImporter streamsImporter;

    @Override
    public void onLoadStarted() {}

    @Override
    public void onLoadFinished() {}

    @Override
    public void onSeriesStreamsFailed(String inputText) {
        navigateNext();
    }

    /**
     * Live and VOD failures are ignored; only the series failure callbacks and onImportError
     * react.
     */
    @Override
    public void onLiveCategoriesFailed(String inputText) {}

    @Override
    public void onLiveStreamsFailed(String inputText) {}

    @Override
    public void onSeriesCategoriesFailed(String inputText) {
        navigateNext();
    }

    @Override
    public void onVodCategoriesFailed(String inputText) {}

    @Override
    public void onVodStreamsFailed(String inputText) {}

    @Override
    public void onImportError(String inputText) {
        TimeUtils.showToast(appContext, getResources().getString(R.string.network_error));
    }

    @Override
    public void onStreamsLoaded(StreamsResponse response, String inputStr) {
        if (response != null && appContext != null) {
            ArrayList<LiveCategoryItem> liveCategories = new ArrayList<>();
            ArrayList<ChannelCategoryItem> channelCategories = new ArrayList<>();

            if (response.getCategories() != null) {
                liveCategories = response.getCategories().getLiveCategories();
                channelCategories = response.getCategories().getChannelCategories();
            }

            Map<String, ChannelItem> channelMap = null;

            if (response.getChannels() != null) {
                channelMap = response.getChannels();
            }

            int liveCategoryCount = 0;
            if (liveCategories != null) {
                liveCategoryCount = liveCategories.size();
            }

            int channelCategoryCount = 0;
            if (channelCategories != null) {
                channelCategoryCount = channelCategories.size();
            }

            int channelCount = 0;
            if (channelMap != null) {
                channelCount = channelMap.size();
            }

            if (liveCategoryCount != 0) {
                // executeOnExecutor exists only from Honeycomb on. Before it, execute() already
                // used a pool; from it on, execute() would use the serial executor.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    new SaveLiveCategoriesTask(appContext, liveCategoryCount, liveCategories, channelCount, channelMap, channelCategories, channelCategoryCount).execute();
                } else {
                    new SaveLiveCategoriesTask(appContext, liveCategoryCount, liveCategories, channelCount, channelMap, channelCategories, channelCategoryCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    new SaveChannelCategoriesTask(appContext, channelCategoryCount, channelCategories, channelMap, channelCount).execute();
                } else {
                    new SaveChannelCategoriesTask(appContext, channelCategoryCount, channelCategories, channelMap, channelCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    @Override
    public void onLiveCategoriesLoaded(List<LiveStreamCategory> chn) {}

    @Override
    public void onLiveStreamsLoaded(List<LiveStream> chn) {}

    @Override
    public void onVodCategoriesLoaded(List<VodCategory> chn) {}

    @Override
    public void onVodStreamsLoaded(List<ChannelsApi> chn) {}

    @Override
    public void onSeriesCategoriesLoaded(List<SeriesCategory> seriesCategories) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new SaveSeriesCategoriesTask(appContext, seriesCategories).execute();
        } else {
            new SaveSeriesCategoriesTask(appContext, seriesCategories).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onSeriesStreamsLoaded(List<SeriesStream> seriesStreams) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new SaveSeriesTask(appContext, seriesStreams).execute();
        } else {
            new SaveSeriesTask(appContext, seriesStreams).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the channel map.
     */
    class SaveChannelsTask extends AsyncTask<String, Integer, Boolean> {
        int size;
        Context context = null;

        @Override
        protected Boolean doInBackground(String... args) {
            return doWork(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onWorkDone(result);
        }

        @Override
        protected void onPreExecute() {}

        SaveChannelsTask(Context context, int channelCount, Map channelMap) {
            size = previous;
            this.context = null;
            size = channelCount;
            this.channelMap = channelMap;
            this.context = context;
        }

        int previous;
        Map channelMap;

        /**
         * Runs from doInBackground, so addChannels writes the whole map off the main thread. A
         * null statusStore skips the write, and the result is always true.
         */
        protected Boolean doWork(String... params) {
            publishProgress(0);

            if (statusStore != null) {
                statusStore.addChannels(channelMap);
            }

            return true;
        }

        protected void onProgress(Integer... progress) {}

        /**
         * Stamps the Channels import Finished with a fresh date, then requests series categories
         * with the stored credentials. Empty credentials end the chain here without navigating.
         */
        protected void onWorkDone(Boolean result) {
            String currentReleaseDate = buildReleaseDate();

            if (currentReleaseDate != null && statusStore != null) {
                statusStore.updateImportStatusAndDate("Channels", "1", "Finished", currentReleaseDate);
            }

            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            String username = loginPrefs.getString("username", "");
            String password = loginPrefs.getString("password", "");

            if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
                streamsPresenter.loadSeriesCategories(username, password);
            }
        }
    }

    /**
     * Saves the channel categories and carries the channel map and count forward to
     * SaveChannelsTask. Starting that task from onPostExecute means channels are written only
     * after their categories.
     */
    class SaveChannelCategoriesTask extends AsyncTask<String, Integer, Boolean> {
        int previous;
        int size;
        Context context = null;

        @Override
        protected Boolean doInBackground(String... args) {
            return doWork(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onWorkDone(result);
        }

        @Override
        protected void onPreExecute() {}

        SaveChannelCategoriesTask(Context context, int categoryCount, ArrayList categories, Map channelMap, int channelCount) {
            // previous copies size before size is assigned, so it holds 0.
            previous = size;
            this.context = null;
            size = categoryCount;
            this.categories = categories;
            this.channelMap = channelMap;
            this.channelCount = channelCount;
            this.context = context;
        }

        ArrayList categories;
        Map channelMap;
        int channelCount;

        protected Boolean doWork(String... params) {
            publishProgress(0);

            if (statusStore != null) {
                statusStore.addChannelCategories(categories);
            }

            return true;
        }

        protected void onProgress(Integer... progress) {}

        protected void onWorkDone(Boolean result) {
            // A null appContext stops the chain here; otherwise the channel save follows.
            if (appContext == null) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                new SaveChannelsTask(appContext, channelCount, channelMap).execute();
            } else {
                new SaveChannelsTask(appContext, channelCount, channelMap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * First save step when the response has live categories. It keeps the other lists and counts
     * only to pass them on to SaveChannelCategoriesTask.
     */
    class SaveLiveCategoriesTask extends AsyncTask<String, Integer, Boolean> {
        int previous;
        int liveCategoryCount;
        Context context = null;

        @Override
        protected Boolean doInBackground(String... args) {
            return doWork(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onWorkDone(result);
        }

        @Override
        protected void onPreExecute() {}

        SaveLiveCategoriesTask(Context context, int liveCategoryCount, ArrayList liveCategories, int channelCount, Map channelMap, ArrayList channelCategories, int channelCategoryCount) {
            previous = this.liveCategoryCount;
            this.context = null;
            this.liveCategoryCount = liveCategoryCount;
            this.liveCategories = liveCategories;
            this.channelCount = channelCount;
            this.channelMap = channelMap;
            this.channelCategories = channelCategories;
            this.channelCategoryCount = channelCategoryCount;
            this.context = context;
        }

        ArrayList liveCategories;
        int channelCount;
        Map channelMap;
        ArrayList channelCategories;
        int channelCategoryCount;

        /**
         * addLiveCategories runs on the worker thread; the true result is not checked by
         * onWorkDone.
         */
        protected Boolean doWork(String... params) {
            publishProgress(0);

            if (statusStore != null) {
                statusStore.addLiveCategories(liveCategories);
            }

            return true;
        }

        protected void onProgress(Integer... progress) {}

        protected void onWorkDone(Boolean result) {
            if (appContext == null) {
                return;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                new SaveChannelCategoriesTask(appContext, channelCategoryCount, channelCategories, channelMap, channelCount).execute();
            } else {
                new SaveChannelCategoriesTask(appContext, channelCategoryCount, channelCategories, channelMap, channelCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Saves series streams into channelsDatabase and closes the whole chain.
     */
    class SaveSeriesTask extends AsyncTask<String, Integer, Boolean> {
        Context context = null;

        @Override
        protected Boolean doInBackground(String... args) {
            return doWork(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onWorkDone(result);
        }

        @Override
        protected void onPreExecute() {}

        SaveSeriesTask(Context context, List seriesStreams) {
            this.seriesList = seriesStreams;
            this.context = context;
        }

        final List seriesList;

        protected Boolean doWork(String... params) {
            publishProgress(0);

            if (channelsDatabase != null) {
                // The cast requires the callback to have delivered an ArrayList; any other List
                // type throws ClassCastException here, on the worker thread.
                channelsDatabase.addSeriesStreams((ArrayList) seriesList);
            }

            return true;
        }

        protected void onProgress(Integer... progress){}

        /**
         * Stamps "seriesstreams"/"8" Finished with the current date, then navigates whether or not
         * the date could be formatted.
         */
        protected void onWorkDone(Boolean result) {
            String currentReleaseDate = buildReleaseDate();

            if (currentReleaseDate != null && channelsDatabase != null) {
                channelsDatabase.updateSeriesStreamsStatus("seriesstreams", "8", "Finished", currentReleaseDate);
            }

            navigateNext();
        }
    }

    /**
     * Saves series categories, stamps "seriesstreamscat"/"7" Finished and requests series streams,
     * whose callback starts SaveSeriesTask.
     */
    class SaveSeriesCategoriesTask extends AsyncTask<String, Integer, Boolean> {
        Context context = null;

        @Override
        protected Boolean doInBackground(String... args) {
            return doWork(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onWorkDone(result);
        }

        @Override
        protected void onPreExecute() {}

        SaveSeriesCategoriesTask(Context context, List seriesCategories) {
            this.seriesCategories = seriesCategories;
            this.context = context;
        }

        final List seriesCategories;

        protected Boolean doWork(String... params) {
            publishProgress(0);

            if (channelsDatabase != null) {
                channelsDatabase.addSeriesCategories((ArrayList) seriesCategories);
            }

            return true;
        }

        protected void onProgress(Integer... progress) {}

        protected void onWorkDone(Boolean result) {
            String currentReleaseDate = buildReleaseDate();

            if (currentReleaseDate != null && channelsDatabase != null) {
                channelsDatabase.updateSeriesCategoriesStatus("seriesstreamscat", "7", "Finished", currentReleaseDate);
            }

            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            String username = loginPrefs.getString("username", "");
            String password = loginPrefs.getString("password", "");

            // Sends the request without an empty-credential check. The credentials were non-empty
            // when SaveChannelsTask sent the series-category request that led here.
            streamsPresenter.loadSeriesStreams(username, password);
        }
    }

    /**
     * Inserts the "Channels"/"1" status row only when getImportStatusCount returns 0; -1 or any
     * positive count leaves the table as it is. A first run with count 0 adds a row with an empty
     * status and the current formatted date, while a rerun with count 4 adds nothing.
     */
    private void saveReleaseDate() {
        String currentReleaseDate = buildReleaseDate();
        if (statusStore != null) {
            int resultSave = statusStore.getImportStatusCount();
            if (resultSave != -1) {
                if (resultSave == 0) {
                    if (currentReleaseDate != null) {
                        saveImportStatus(statusStore, currentReleaseDate);
                    } else {
                        TimeUtils.showToast(appContext, "Invalid current releaseDate");
                    }
                }
            }
        }
    }

    /**
     * The status starts empty; fetchChannels, onReceiveResult and SaveChannelsTask later overwrite
     * it on the same "Channels"/"1" key.
     */
    private void saveImportStatus(ChannelDatabase database, String currentReleaseDate) {
        ChannelFilter store = new ChannelFilter(null, null, null, null);
        store.setStatus("");
        store.setDate(currentReleaseDate);
        store.setType("Channels");
        store.setTypeId("1");

        database.addImportStatus(store);
    }

    /**
     * Date.toString() text is passed through TimeUtils.formatDate, which may yield null; each
     * caller checks for that before storing.
     */
    private String buildReleaseDate() {
        Calendar current = Calendar.getInstance();

        Date date = current.getTime();
        String currentReleaseDate = date.toString();

        currentReleaseDate = TimeUtils.formatDate(currentReleaseDate);
        return currentReleaseDate;
    }

    /**
     * Clears the translucent flag, then from Lollipop on enables drawing system bar backgrounds,
     * which setStatusBarColor needs, and paints the bar colorPrimaryDark.
     */
    private void setupStatusBar() {
        Window window = this.getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
    }

    /**
     * With justExit the activity only finishes. Otherwise the dashboard opens after 1500 ms when
     * there is no pending import and no EPG request, and any other case opens ImportEPGActivity
     * after 500 ms. For example, justExit false with doImportEpgToo true launches the EPG import
     * with justExit true, so that screen finishes quietly. A pending import with doImportEpgToo
     * false launches it with justExit false, so it navigates onward afterwards.
     */
    private void navigateNext() {
        if (appContext != null) {
            if (justExit) {
                finish();
            } else {
                boolean pendingImport = AccountSession.hasPendingImport(this);

                Intent intent;

                final Intent intentNew;
                Handler handler = null;

                long sleepTime = 500;

                if (!pendingImport && !doImportEpgToo) {
                    intent = new Intent(ImportStreamsActivity.this, DashboardActivity.class);
                    intentNew = intent;
                    handler = new Handler();
                    sleepTime = 1500;
                } else {
                    intent = new Intent(ImportStreamsActivity.this, ImportEPGActivity.class);

                    // The EPG screen's justExit mirrors doImportEpgToo, so that screen opens a
                    // follow-up only when it was reached because of a pending import.
                    intent.putExtra("justExit", doImportEpgToo);

                    intentNew = intent;
                    handler = new Handler();
                }

                long finalSleepTime = sleepTime;
                // handler is assigned in both branches, so it is set here; the runnable starts the
                // next screen and then finishes this one.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intentNew);
                        finish();
                    }
                }, finalSleepTime);
            }
        }
    }

    @Override
    public void onReceiveResult(String importStatus) {
        if (importStatus.equals("Failed")) {
            if (statusStore != null) {
                statusStore.updateImportStatus("Channels", "1", "Failed");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_import_streams_new);

        Intent intent = getIntent();
        // justExit defaults to true and doImportEpgToo to false, so a launch with no extras
        // imports and then just finishes.
        justExit = intent.getBooleanExtra("justExit", true);
        doImportEpgToo = intent.getBooleanExtra("doImportEpgToo", false);

        ButterKnife.bind(this);

        infoText = findViewById(R.id.textInfo);
        if (justExit) {
            infoText.setText("Updating channels, VOD and series...");
        } else if (doImportEpgToo) {
            infoText.setText("Updating channels, VOD and series...");
        }

        setupStatusBar();

        // All stores and presenters must exist and their tables be prepared before startImport,
        // since the callbacks and tasks use them directly.
        appContext = this;
        statusStore = new ChannelDatabase(appContext);
        channelsDatabase = new StreamsDatabase(appContext);
        streamsPresenter = new StreamsPresenter(appContext, this);
        streamsImporter = new StreamsImporter(this, appContext);

        statusStore.prepareStreamsTable();
        statusStore.prepareImportStatusTable();
        statusStore.prepareCategoriesTable();
        channelsDatabase.prepareSeriesCategoriesTable();
        channelsDatabase.prepareSeriesStreamsTable();

        startImport();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private SharedPreferences loginPrefs;
    private TextView infoText;
    /**
     * Read once from the launching intent in onCreate and consulted by navigateNext to pick the
     * next screen.
     */
    private boolean doImportEpgToo, justExit;
}
