/*
 * Reads and writes the streams, categories, epg, import_status and category_locks tables through
 * the shared connection that DatabaseHandler.open returns. An import replaces categories and
 * streams inside transactions, and addEpg appends programmes with millisecond columns. The read
 * methods join these tables so that locked categories drop out, and getStreamsByType attaches play
 * links built from the stored login and format settings. The only per-instance state is the guide
 * range from updateEpgRange, so that filter applies only to the instance it was set on.
 */
package com.zallerio.blackuhdpro.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.model.pojo.ChannelCategoryItem;
import com.zallerio.blackuhdpro.model.pojo.ChannelItem;
import com.zallerio.blackuhdpro.model.pojo.LiveCategoryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Live and VOD categories and streams, the guide, the import-status rows and the parental locks,
 * in the app's database (DatabaseHandler).
 */
public class ChannelDatabase {
    private final Context context;
    /** Set by updateEpgRange: getArchiveItems then returns only programmes overlapping it. */
    private Long rangeStart, rangeEnd;

    public ChannelDatabase(Context context) {
        this.context = context;
    }

    /**
     * No connection is kept. Every call goes through DatabaseHandler.open, which returns the one
     * shared helper's database.
     */
    private SQLiteDatabase db() {
        return DatabaseHandler.open(context);
    }

    /**
     * Returns the first column of the first row, or 0 when the query yields no row. The cursor is
     * closed even if reading throws.
     */
    private int count(String sql, String... args) {
        Cursor cursor = db().rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ---- tables

    public void prepareStreamsTable() {
        // CREATE TABLE IF NOT EXISTS makes these calls repeatable. A table that already exists is
        // left as it is, whatever its columns.
        db().execSQL(DatabaseHandler.CREATE_STREAMS);
    }

    public void prepareImportStatusTable() {
        db().execSQL(DatabaseHandler.CREATE_IMPORT_STATUS);
    }

    public void prepareCategoriesTable() {
        db().execSQL(DatabaseHandler.CREATE_CATEGORIES);
    }

    public void prepareEpgTable() {
        db().execSQL(DatabaseHandler.CREATE_EPG);
    }

    // ---- categories

    /** Replaces the stored live categories. */
    public void addLiveCategories(ArrayList<LiveCategoryItem> categories) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction, so an exception skips
            // setTransactionSuccessful and rolls back to the previous categories instead of
            // leaving none.
            db.delete("categories", "type = ?", new String[]{"live"});
            // Duplicate ids in the list give duplicate rows; nothing here merges them.
            for (LiveCategoryItem category : categories) {
                insertCategory(db, category.getCategoryId(), category.getCategoryName(), category.getParentId(), "live");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the stored VOD categories. */
    public void addChannelCategories(ArrayList<ChannelCategoryItem> categories) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Only "movie" rows are removed, so live and series categories survive a VOD refresh.
            db.delete("categories", "type = ?", new String[]{"movie"});
            for (ChannelCategoryItem category : categories) {
                insertCategory(db, category.getCategoryId(), category.getCategoryName(), category.getParentId(), "movie");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A failed insert returns -1 instead of throwing, so the enclosing transaction still commits
     * the other rows.
     */
    static void insertCategory(SQLiteDatabase db, String id, String name, String parentId, String type) {
        ContentValues values = new ContentValues();
        values.put("category_id", id);
        values.put("category_name", name);
        values.put("parent_id", parentId);
        values.put("type", type);
        db.insert("categories", null, values);
    }

    /**
     * Live (true) or VOD (false) categories without the locked ones, in the panel's order, after a
     * first pseudo entry Channel("0", "All", 0).
     */
    public ArrayList<Channel> getChannels(boolean live) {
        String type = live ? "live" : "movie";
        ArrayList<Channel> channels = new ArrayList<>();
        // Added before the query, so "All" always comes first. Its count stays 0 rather than the
        // total.
        channels.add(new Channel("0", "All", 0));
        // The subquery counts only streams of the same type, so a category id used by both live
        // and movie is counted separately for each. rowid order is insertion order, and each
        // import deletes and reinserts, which keeps the panel's order. For example, category "5"
        // with a lock row ("5", "live", "1") is left out of the live list entirely.
        Cursor cursor = db().rawQuery("SELECT c.category_id, c.category_name,"
                + " (SELECT COUNT(*) FROM streams s WHERE s.category_id = c.category_id AND s.stream_type = c.type)"
                + " FROM categories c WHERE c.type = ? AND c.category_id NOT IN"
                + " (SELECT category_id FROM category_locks WHERE type = ? AND status = '1') ORDER BY c.rowid",
                new String[]{type, type});
        try {
            while (cursor.moveToNext()) {
                Channel channel = new Channel(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
                channel.setType(type);
                channels.add(channel);
            }
        } finally {
            cursor.close();
        }
        return channels;
    }

    /** The live streams of a category ("all_channels" = every category), as getStreamsByType. */
    public ArrayList<Channel2> getChannels(String groupId) {
        return getStreamsByType(groupId, "live");
    }

    /** All categories of a type (live, movie, series) with their lock state. */
    public ArrayList<Channel> getCategoriesForLock(String type) {
        ArrayList<Channel> categories = new ArrayList<>();
        // The LEFT JOIN keeps categories that have no lock row. Their status is null, so setLocked
        // receives false.
        Cursor cursor = db().rawQuery("SELECT c.category_id, c.category_name, l.status FROM categories c"
                + " LEFT JOIN category_locks l ON l.category_id = c.category_id AND l.type = c.type"
                + " WHERE c.type = ? ORDER BY c.rowid", new String[]{type});
        try {
            while (cursor.moveToNext()) {
                Channel category = new Channel(cursor.getString(0), cursor.getString(1), 0);
                category.setType(type);
                category.setLocked("1".equals(cursor.getString(2)));
                categories.add(category);
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    public void setCategoryLocked(String categoryId, String type, boolean locked) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("type", type);
        values.put("status", locked ? "1" : "0");
        // The (category_id, type) primary key together with CONFLICT_REPLACE makes this an upsert.
        // Locking "5" twice leaves one row, and unlocking writes status "0" instead of deleting
        // the row.
        db().insertWithOnConflict("category_locks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Number of live category settings (lock rows). */
    public int getSettingsCount() {
        // Unlocked categories keep their row with status "0", so they are counted too.
        return count("SELECT COUNT(*) FROM category_locks WHERE type = 'live'");
    }

    /** The live categories' lock settings (status "1" = locked). */
    public ArrayList<EpgEntry> getSettings() {
        ArrayList<EpgEntry> settings = new ArrayList<>();
        Cursor cursor = db().rawQuery("SELECT status, category_id FROM category_locks WHERE type = 'live'", null);
        try {
            while (cursor.moveToNext()) {
                // Status comes first and category_id second, in that argument order. Rows come
                // back in no stated order.
                settings.add(new EpgEntry(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return settings;
    }

    // ---- streams

    /** Replaces the stored live streams and movies with the panel's (ImportStreamsActivity). */
    public void addChannels(Map<String, ChannelItem> channels) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Streams of every type are deleted, including types missing from the map, and the
            // map's values are then inserted. Because this runs in one transaction, a failure
            // keeps the previous list.
            db.delete("streams", null, null);
            for (ChannelItem item : channels.values()) {
                ContentValues values = new ContentValues();
                values.put("num", item.getNum());
                values.put("name", item.getName());
                values.put("stream_type", item.getStreamType());
                values.put("stream_id", item.getStreamId());
                values.put("stream_icon", item.getStreamIcon());
                values.put("epg_channel_id", item.getEpgChannelId());
                values.put("added", item.getAdded());
                values.put("category_id", item.getCategoryId());
                values.put("tv_archive", item.getTvArchive());
                values.put("tv_archive_duration", item.getTvArchiveDuration());
                values.put("direct_source", item.getDirectSource());
                values.put("rating", item.getRating());
                values.put("container_extension", item.getContainerExtension());
                db.insert("streams", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearChannels() {
        // Runs outside any transaction and leaves categories in place, so getChannels then reports
        // every count as 0.
        db().delete("streams", null, null);
    }

    public int getStreamsCount(String type) {
        return count("SELECT COUNT(*) FROM streams WHERE stream_type = ?", type);
    }

    /**
     * Streams of a type ("live", "movie") in a category (null, "", "0" or "all_channels" = every
     * category), by num, without the streams of locked categories. Each carries its play URL and
     * the programme running now.
     */
    public ArrayList<Channel2> getStreamsByType(String categoryId, String type) {
        // The four spellings of "every category" share one query that has no category filter. An
        // unknown id such as "99" gives an empty list.
        boolean all = categoryId == null || categoryId.equals("") || categoryId.equals("0") || categoryId.equals("all_channels");
        // Bound as text, but start_ms and stop_ms have INTEGER affinity, so SQLite compares the
        // value as a number. A programme counts as running from its start up to, but not
        // including, its stop. The join yields one row for each programme that matches.
        String now = String.valueOf(System.currentTimeMillis());
        String sql = "SELECT s.num, s.name, s.stream_type, s.stream_id, s.stream_icon, s.epg_channel_id, s.added,"
                + " s.category_id, c.category_name, s.tv_archive, s.tv_archive_duration, s.direct_source,"
                + " s.container_extension, s.rating, e.channel_name, e.title, e.description, e.start, e.stop"
                + " FROM streams s LEFT JOIN categories c ON c.category_id = s.category_id AND c.type = s.stream_type"
                + " LEFT JOIN epg e ON e.channel_id = s.epg_channel_id AND e.start_ms <= ? AND e.stop_ms > ?"
                + " WHERE s.stream_type = ? AND s.category_id NOT IN"
                + " (SELECT category_id FROM category_locks WHERE type = ? AND status = '1')"
                + (all ? "" : " AND s.category_id = ?") + " ORDER BY s.num";
        // The arguments must follow the placeholders: now twice for the epg join, type for the
        // stream filter, type again for the lock subquery, and the category id only when
        // filtering.
        String[] args = all ? new String[]{now, now, type, type} : new String[]{now, now, type, type, categoryId};
        // The base URLs and the extension are read once per call, outside the row loop. Movies use
        // the "movie" base because type is passed as the URL kind.
        String streamUrl = DatabaseHandler.accountUrl(context, type);
        String archiveUrl = DatabaseHandler.accountUrl(context, "timeshift");
        String liveExtension = DatabaseHandler.liveExtension(context);
        ArrayList<Channel2> streams = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                String streamId = cursor.getString(3);
                String tvArchive = cursor.getString(9);
                String directSource = cursor.getString(11);
                // For example, live stream "101" with the format setting "ts" gives streamUrl +
                // "101.ts", and movie "201" with extension "mkv" gives streamUrl + "201.mkv".
                String extension = type.equals("live") ? liveExtension : cursor.getString(12);
                String url = directSource != null && !directSource.isEmpty() ? directSource
                        : streamUrl + streamId + "." + extension;
                // index is streams.size() before the add, so indexes run 0, 1, 2 in num order.
                // archiveUrl is the timeshift base only when tv_archive is exactly "1".
                streams.add(new Channel2(cursor.getString(0), cursor.getString(1), cursor.getString(2), streamId,
                        cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                        cursor.getString(8), tvArchive, cursor.getString(10), directSource, cursor.getString(12),
                        cursor.getString(13), url, "1".equals(tvArchive) ? archiveUrl : "", cursor.getString(14),
                        streams.size(), cursor.getString(15), cursor.getString(16), cursor.getString(17),
                        cursor.getString(18)));
            }
        } finally {
            cursor.close();
        }
        return streams;
    }

    // ---- guide

    /** Adds guide programmes. */
    public void addEpg(List<ArchiveItem> programmes) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Rows are only appended: adding the same programmes twice stores them twice, so call
            // clearEpg first to replace the guide. When a time does not parse its millis column is
            // null, and that row never matches the time comparisons.
            for (ArchiveItem item : programmes) {
                ContentValues values = new ContentValues();
                values.put("channel_id", item.getChannelId());
                values.put("channel_name", item.getChannelName());
                values.put("start", item.getStart());
                values.put("stop", item.getStop());
                values.put("start_ms", TimeUtils.toMillis(item.getStart()));
                values.put("stop_ms", TimeUtils.toMillis(item.getStop()));
                values.put("title", item.getTitle());
                values.put("description", item.getDescription());
                db.insert("epg", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void clearEpg() {
        db().delete("epg", null, null);
    }

    public int getEpgCount() {
        return count("SELECT COUNT(*) FROM epg");
    }

    /**
     * The guide programmes of a live stream's epg channel, by start; after updateEpgRange only
     * those overlapping that range.
     */
    public ArrayList<ArchiveItem> getArchiveItems(String streamId) {
        // The subquery takes the epg_channel_id of the live stream with that id. When there is
        // none, comparing with NULL matches nothing and the list is empty.
        String sql = "SELECT channel_id, channel_name, start, stop, title, description FROM epg WHERE channel_id ="
                + " (SELECT epg_channel_id FROM streams WHERE stream_id = ? AND stream_type = 'live')";
        String[] args = {streamId};
        if (rangeStart != null) {
            // An overlap test: a programme from 10:30 to 11:30 matches the range 11:00 to 12:00,
            // because it stops after the range starts and starts before the range ends. A
            // programme ending exactly at 11:00 does not match.
            sql += " AND stop_ms > ? AND start_ms < ?";
            args = new String[]{streamId, String.valueOf(rangeStart), String.valueOf(rangeEnd)};
        }
        ArrayList<ArchiveItem> items = new ArrayList<>();
        // The ORDER BY is appended after any filter. Rows with a null start_ms sort first.
        Cursor cursor = db().rawQuery(sql + " ORDER BY start_ms", args);
        try {
            while (cursor.moveToNext()) {
                items.add(new ArchiveItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Limits the following getArchiveItems calls of this instance to the local-time range
     * start..end ("yyyyMMddHH").
     */
    public void updateEpgRange(String start, String end, ArrayList<Channel2> channels) {
        // Hours are read in the device's default time zone. The parser is lenient by default, so
        // an hour such as 24 rolls over into the next day.
        SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        try {
            // If start parses but end does not, the catch resets both values, so the filter is
            // either fully set or off.
            rangeStart = hourFormat.parse(start).getTime();
            rangeEnd = hourFormat.parse(end).getTime();
        } catch (ParseException e) {
            rangeStart = null;
            rangeEnd = null;
        }
    }

    // ---- import status

    /** The (last) status row of an import, null when there is none. */
    public ChannelFilter getImportStatus(String type, String typeId) {
        // Newest rowid first, so when addImportStatus has added several rows for the same import,
        // the most recent one is returned.
        Cursor cursor = db().rawQuery("SELECT type, type_id, status, date FROM import_status WHERE type = ? AND type_id = ?"
                + " ORDER BY rowid DESC LIMIT 1", new String[]{type, typeId});
        try {
            return cursor.moveToFirst()
                    ? new ChannelFilter(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3))
                    : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Always inserts a new row, even for an import that already has rows.
     */
    public void addImportStatus(ChannelFilter status) {
        ContentValues values = new ContentValues();
        values.put("type", status.getType());
        values.put("type_id", status.getTypeId());
        values.put("status", status.getStatus());
        values.put("date", status.getDate());
        db().insert("import_status", null, values);
    }

    /** Sets the status of an import's existing rows. */
    public void updateImportStatus(String type, String typeId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Changes every row with that type and id, not only the newest. When there is no row,
        // nothing is created, so addImportStatus must have run first.
        db().update("import_status", values, "type = ? AND type_id = ?", new String[]{type, typeId});
    }

    public void updateImportStatusAndDate(String type, String typeId, String status, String date) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("date", date);
        db().update("import_status", values, "type = ? AND type_id = ?", new String[]{type, typeId});
    }

    /** Number of import-status rows, -1 on a database error. */
    public int getImportStatusCount() {
        // Returning -1 lets callers tell a failed query, such as a missing import_status table,
        // apart from an empty table, which gives 0.
        try {
            return count("SELECT COUNT(*) FROM import_status");
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
