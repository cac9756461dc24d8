/*
 * Owns the schema and the single SQLiteOpenHelper behind every database access, and builds the
 * account URLs that stream and catch-up links start from. open() caches one helper for the
 * application context and returns its writable database, so all callers share one connection. The
 * instance methods read the lock table and turn guide programmes into catch-up links, using a live
 * stream of the same epg channel. The user and password parts come from "loginPrefs", so once
 * logout has cleared them the URLs carry empty segments.
 */
package com.zallerio.blackuhdpro.model.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallerio.blackuhdpro.model.entities.EpgEntry;
import com.zallerio.blackuhdpro.presenter.PanelApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's one database. ChannelDatabase, StreamsDatabase and the program guide all open it
 * through {@link #open(Context)}.
 */
public class DatabaseHandler {

    /**
     * Every column except num is TEXT, so ids compare as strings and "5" and "05" are different
     * categories. num is INTEGER so that ORDER BY num puts 2 before 10.
     */
    public static final String CREATE_STREAMS = "CREATE TABLE IF NOT EXISTS streams (num INTEGER, name TEXT, stream_type TEXT,"
            + " stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, added TEXT, category_id TEXT, tv_archive TEXT,"
            + " tv_archive_duration TEXT, direct_source TEXT, rating TEXT, container_extension TEXT)";
    /** Live, movie and series categories, told apart by type ("live", "movie", "series"). */
    public static final String CREATE_CATEGORIES = "CREATE TABLE IF NOT EXISTS categories (category_id TEXT,"
            + " category_name TEXT, parent_id TEXT, type TEXT)";
    /** Guide programmes; start_ms/stop_ms are start/stop in epoch milliseconds. */
    public static final String CREATE_EPG = "CREATE TABLE IF NOT EXISTS epg (channel_id TEXT, channel_name TEXT, start TEXT,"
            + " stop TEXT, start_ms INTEGER, stop_ms INTEGER, title TEXT, description TEXT)";
    /**
     * The table has no key: each addImportStatus adds a row, and rowid order marks the newest.
     */
    public static final String CREATE_IMPORT_STATUS = "CREATE TABLE IF NOT EXISTS import_status (type TEXT, type_id TEXT,"
            + " status TEXT, date TEXT)";
    /** Parental control: status "1" = the category of that type is locked. */
    public static final String CREATE_LOCKS = "CREATE TABLE IF NOT EXISTS category_locks (category_id TEXT, type TEXT,"
            + " status TEXT, PRIMARY KEY (category_id, type))";
    /**
     * Series have their own table, with their text fields stored beside the category id, rather
     * than rows in streams.
     */
    public static final String CREATE_SERIES = "CREATE TABLE IF NOT EXISTS series (num INTEGER, name TEXT, series_id TEXT,"
            + " cover TEXT, plot TEXT, cast_list TEXT, director TEXT, genre TEXT, release_date TEXT, rating TEXT,"
            + " category_id TEXT)";

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // onCreate runs only when the database file is first made. Tables added to onCreate
            // later reach existing installs only through the CREATE ... IF NOT EXISTS prepare
            // calls.
            super(context, "blackuhdpro.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_STREAMS);
            db.execSQL(CREATE_CATEGORIES);
            db.execSQL(CREATE_EPG);
            db.execSQL(CREATE_IMPORT_STATUS);
            db.execSQL(CREATE_LOCKS);
            db.execSQL(CREATE_SERIES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Static state shared by the whole process and guarded by the synchronized open.
     */
    private static OpenHelper helper;
    private static Context helperContext;

    /** The shared database of the application the context belongs to. */
    public static synchronized SQLiteDatabase open(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity. Within one process getApplicationContext returns the same object,
        // so the helper is made once and then reused.
        if (helper == null || helperContext != app) {
            helper = new OpenHelper(app);
            helperContext = app;
        }
        // Repeated calls return the same open database. The first call creates the file and runs
        // onCreate.
        return helper.getWritableDatabase();
    }

    /** "http://host:port/<kind>/<username>/<password>/" for the stored account. */
    static String accountUrl(Context context, String kind) {
        // Both values default to "". With user "u" and password "p", kind "live" gives base +
        // "/live/u/p/". With no stored account it gives base + "/live///".
        SharedPreferences loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return PanelApi.baseUrl(context) + "/" + kind + "/" + loginPrefs.getString("username", "") + "/"
                + loginPrefs.getString("password", "") + "/";
    }

    /** The live stream extension chosen in StreamFormatActivity. */
    static String liveExtension(Context context) {
        // Falls back to "ts" when no format has been chosen.
        return context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE).getString("allowedFormat", "ts");
    }

    private final Context context;

    public DatabaseHandler(Context context) {
        this.context = context;
    }

    public int getGroupSettingsCount() {
        // The same query as ChannelDatabase.getSettingsCount, so unlocked rows with status "0" are
        // counted too.
        Cursor cursor = open(context).rawQuery("SELECT COUNT(*) FROM category_locks WHERE type = 'live'", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The live categories' lock settings. */
    public ArrayList<GroupSetting> getGroupSettings() {
        ArrayList<GroupSetting> settings = new ArrayList<>();
        Cursor cursor = open(context).rawQuery("SELECT status, category_id FROM category_locks WHERE type = 'live'", null);
        try {
            while (cursor.moveToNext()) {
                // Status comes first and category_id second, in that argument order.
                settings.add(new GroupSetting(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return settings;
    }

    /**
     * The programmes of an epg channel, by start. Each carries its timeshift URL when a live stream
     * of that epg channel has catch-up.
     */
    public ArrayList<EpgEntry> getEpgEntries(String epgChannelId) {
        SQLiteDatabase db = open(context);
        String archiveStreamId = null;
        // The first catch-up live stream of the epg channel serves every programme's link. When no
        // live stream of that channel has tv_archive "1", every link stays "".
        Cursor stream = db.rawQuery("SELECT stream_id FROM streams WHERE epg_channel_id = ? AND stream_type = 'live'"
                + " AND tv_archive = '1' LIMIT 1", new String[]{epgChannelId});
        try {
            if (stream.moveToFirst()) {
                archiveStreamId = stream.getString(0);
            }
        } finally {
            stream.close();
        }
        // The timeshift start is formatted in the device's default time zone.
        SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        ArrayList<EpgEntry> entries = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT start, stop, title, start_ms, stop_ms FROM epg WHERE channel_id = ?"
                + " ORDER BY start_ms", new String[]{epgChannelId});
        try {
            while (cursor.moveToNext()) {
                String programUrl = "";
                if (archiveStreamId != null) {
                    // Whole minutes, rounded down: start_ms 0 and stop_ms 5,430,000 give 90.
                    long minutes = (cursor.getLong(4) - cursor.getLong(3)) / 60000;
                    // For example, 90 minutes and stream "101" with extension "ts" give base +
                    // "/timeshift/u/p/90/" + the formatted start + "/101.ts".
                    programUrl = accountUrl(context, "timeshift") + minutes + "/"
                            + timestamp.format(cursor.getLong(3)) + "/" + archiveStreamId + "." + liveExtension(context);
                }
                // The arguments are start, stop, title and the link, in that order. The link is ""
                // when there is no catch-up stream.
                entries.add(new EpgEntry(cursor.getString(0), cursor.getString(1), cursor.getString(2), programUrl));
            }
        } finally {
            cursor.close();
        }
        return entries;
    }
}
