/*
 * Imports the programme guide for the stored login when the guide table is empty, then sends the
 * user on to the next screen. onCreate prepares the EPG table and calls startImport. startImport
 * reads the credentials from the "loginPrefs" preferences, makes sure an "EPG"/"2" import status
 * row exists, and starts a NavigationHelper download only when no guide entries are stored.
 * onEpgLoaded hands a non-empty result to SaveEpgTask, whose insert runs off the main thread and
 * whose completion marks the status Finished and picks the next screen. The justExit extra, true
 * unless the caller sets it false, makes the activity just finish instead of opening another
 * screen.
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

import com.zallerio.blackuhdpro.model.callback.ChannelList;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.presenter.NavigationHelper;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.v3api.session.AccountSession;
import com.zallerio.blackuhdpro.view.interfaces.ArchiveListener;
import com.redtv.brturbo.R;

import java.util.Calendar;
import java.util.Date;

public class ImportEPGActivity extends AppCompatActivity implements ArchiveListener {
    @Override
    public void onLoadStarted() {}

    /**
     * The superclass call already finishes this activity; the dashboard is then started explicitly
     * so Back leads there instead of only returning to the previous screen.
     */
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(ImportEPGActivity.this, DashboardActivity.class));
        finish();
    }

    /**
     * Set to this in onCreate before startImport runs; startImport and the onEpgLoaded and
     * onImportDone branches do nothing while it is null.
     */
    Context appContext;

    /**
     * Runs once from onCreate. Missing credentials come back as empty strings and are passed to
     * loadEpg unchanged.
     */
    private void startImport() {

        if (appContext != null) {
            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

            String username = loginPrefs.getString("username", "");
            String password = loginPrefs.getString("password", "");

            int epgCount = statusStore.getEpgCount();
            importRecord = statusStore.getImportStatus("EPG", "2");

            // A dated "EPG"/"2" status row is added when getImportStatus finds none yet.
            if (importRecord == null) {
                saveReleaseDate(null);
            }

            // An empty guide starts a fresh download. Any stored entries skip it: a count of 1200,
            // for example, goes straight to the dashboard, or only finishes when justExit is true.
            if (epgCount == 0) {
                epgImporter = new NavigationHelper(ImportEPGActivity.this, appContext);
                // Processing is stored before the request, so a later onReceiveResult("Failed") or
                // the Finished set on completion replaces it.
                statusStore.updateImportStatus("EPG", "2", "Processing");
                epgImporter.loadEpg(username, password);
            } else {
                if (!justExit) {
                    startActivity(new Intent(ImportEPGActivity.this, DashboardActivity.class));
                }
                finish();
            }
        }
    }

    ChannelDatabase statusStore;

    /**
     * Created only when a download is started; stays null when the guide is already populated.
     */
    private NavigationHelper epgImporter;

    @Override
    public void onLoadFinished() {}

    @Override
    public void onEpgLoaded(ChannelList epgData) {
        if (epgData != null && appContext != null && epgData.items != null) {
            // executeOnExecutor exists only from Honeycomb on. Before it, execute() already ran on
            // a pool; from it on, naming the pool keeps the insert from queuing behind other tasks
            // on the serial executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                new SaveEpgTask(appContext, epgData).execute();
            } else {
                new SaveEpgTask(appContext, epgData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            if (appContext != null) {
                if (statusStore != null) {
                    statusStore.updateImportStatus("EPG", "2", "Finished");
                }

                if (!justExit) {
                    boolean pendingImport = AccountSession.hasPendingImport(ImportEPGActivity.this);
                    // Without a pending import the guide screen opens after 1500 ms. With one, the
                    // flag is cleared and the dashboard opens at once.
                    if (!pendingImport) {
                        final Intent intent = new Intent(ImportEPGActivity.this, NewEPGActivity.class);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(intent);
                                finish();
                            }
                        }, 1500);
                    } else {
                        AccountSession.clearPendingImport(ImportEPGActivity.this);

                        Intent intent = new Intent(ImportEPGActivity.this, DashboardActivity.class);
                        startActivity(intent);
                    }
                }

                // Runs in both branches and also when justExit is true, so the activity is already
                // finishing while the 1500 ms runnable is still queued.
                finish();
            }
        }
    }

    @Override
    public void onImportError(String inputText) {
        TimeUtils.showToast(appContext, getResources().getString(R.string.network_error));
        finish();
    }

    @Override
    public void onReceiveResult(String importStatus) {
        if (importStatus.equals("Failed")) {
            if (statusStore != null) {
                statusStore.updateImportStatus("EPG", "2", "Failed");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_import_epg_new);

        Intent intent = getIntent();
        // Defaults to true, so a launch without the extra finishes after importing instead of
        // opening another screen.
        justExit = intent.getBooleanExtra("justExit", true);

        ButterKnife.bind(this);

        infoText = findViewById(R.id.textInfo);
        if (justExit) {
            infoText.setText("Updating EPG...");
        }

        setupStatusBar();

        // appContext and statusStore must be set and the EPG table prepared before startImport,
        // which reads both.
        appContext = this;
        statusStore = new ChannelDatabase(appContext);
        statusStore.prepareEpgTable();
        startImport();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Overwritten in startImport by the stored "EPG"/"2" row, or by null when none exists.
     */
    private ChannelFilter importRecord = new ChannelFilter(null, null, null, null);
    private SharedPreferences loginPrefs;
    private TextView infoText;
    private boolean justExit = false;

    /**
     * Writes the downloaded guide on a worker thread, then on the main thread marks the import
     * Finished and chooses the next screen. As an inner class it uses the activity's statusStore,
     * loginPrefs and justExit directly.
     */
    class SaveEpgTask extends AsyncTask<String, Integer, Boolean> {
        Context context = null;
        private volatile boolean running = true;

        private ChannelList epgData = null;

        @Override
        protected Boolean doInBackground(String... args) {
            return saveEpgData(args);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onImportDone(result);
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onCancelled() {
            running = false;
        }

        SaveEpgTask(Context context, ChannelList epgDataStore) {
            this.epgData = epgDataStore;
            this.context = context;
        }

        /**
         * Called from doInBackground, so addEpg runs off the main thread. A null statusStore skips
         * the insert, and the result is always true.
         */
        protected Boolean saveEpgData(String... params) {
            publishProgress(0);

            if (statusStore != null) {
                statusStore.addEpg(epgData.items);
            }

            return true;
        }

        protected void onProgress(Integer... progress) {}

        /**
         * The status becomes Finished before the skip check. When the "skip" preference equals
         * "pressed" nothing more happens and the activity stays open; an absent preference reads
         * as "" and navigates like the empty-data branch of onEpgLoaded.
         */
        protected void onImportDone(Boolean result) {
            loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
            String skipImport = loginPrefs.getString("skip", "");

            if (statusStore != null) {
                statusStore.updateImportStatus("EPG", "2", "Finished");
            }

            if (!skipImport.equals("pressed")) {
                if (appContext != null) {
                    if (!justExit) {
                        boolean pendingImport = AccountSession.hasPendingImport(ImportEPGActivity.this);
                        if (!pendingImport) {
                            final Intent intent = new Intent(ImportEPGActivity.this, NewEPGActivity.class);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1500);
                        } else {
                            AccountSession.clearPendingImport(ImportEPGActivity.this);

                            Intent intent = new Intent(ImportEPGActivity.this, DashboardActivity.class);
                            startActivity(intent);
                        }
                    }

                    finish();
                }
            }
        }
    }

    /**
     * The argument is not read. The status row gets the current formatted date, or a toast is
     * shown when formatting yields null.
     */
    private void saveReleaseDate(String lastImportFound) {
        String currentReleaseDate = buildReleaseDate();

        if (currentReleaseDate != null) {
            saveImportStatus(statusStore, currentReleaseDate);
        } else {
            TimeUtils.showToast(appContext, "Invalid current releaseDate");
        }
    }

    /**
     * The status starts as an empty string; startImport and the callbacks later set Processing,
     * Finished or Failed on the same "EPG"/"2" key.
     */
    private void saveImportStatus(ChannelDatabase database, String currentReleaseDate) {
        ChannelFilter store = new ChannelFilter(null, null, null, null);
        store.setStatus("");
        store.setDate(currentReleaseDate);
        store.setType("EPG");
        store.setTypeId("2");

        database.addImportStatus(store);
    }

    /**
     * Date.toString() yields the fixed "EEE MMM dd HH:mm:ss zzz yyyy" text, which
     * TimeUtils.formatDate converts; callers treat a null result as invalid.
     */
    private String buildReleaseDate() {
        Calendar current = Calendar.getInstance();

        Date date = current.getTime();
        String currentReleaseDate = date.toString();

        currentReleaseDate = TimeUtils.formatDate(currentReleaseDate);
        return currentReleaseDate;
    }


    /**
     * Clears the translucent flag. From Lollipop on it adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
     * which setStatusBarColor needs to take effect, and paints the bar colorPrimaryDark.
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
}
