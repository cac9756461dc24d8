/*
 * Stores series categories and series in SQLite tables reached through DatabaseHandler, and reads
 * them back with locked categories filtered out. The add methods replace a table's series data
 * inside one transaction. The get methods exclude any category that category_locks marks with
 * status '1' for type 'series'. Import progress is recorded separately, as status rows kept by
 * ChannelDatabase.
 */
package com.zallerio.blackuhdpro.v2api.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.model.database.DatabaseHandler;
import com.zallerio.blackuhdpro.v2api.model.SeriesCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesStream;

import java.util.ArrayList;

/**
 * Series categories and series in the app's database (DatabaseHandler), with their import-status
 * rows.
 */
public class StreamsDatabase {
    private final Context context;

    public StreamsDatabase(Context context) {
        this.context = context;
    }

    /**
     * Fetched through DatabaseHandler.open on every use; this class keeps no reference to it.
     */
    private SQLiteDatabase db() {
        return DatabaseHandler.open(context);
    }

    public void prepareSeriesCategoriesTable() {
        // Runs DatabaseHandler's creation statement for the categories table, so the table exists
        // before it is written or queried.
        db().execSQL(DatabaseHandler.CREATE_CATEGORIES);
    }

    public void prepareSeriesStreamsTable() {
        db().execSQL(DatabaseHandler.CREATE_SERIES);
    }

    /** Replaces the stored series categories. */
    public void addSeriesCategories(ArrayList<SeriesCategory> categories) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Only rows of type 'series' are removed, so categories of other types in the shared
            // table stay. An empty list leaves no series categories.
            db.delete("categories", "type = ?", new String[]{"series"});
            for (SeriesCategory category : categories) {
                ContentValues values = new ContentValues();
                values.put("category_id", category.getCategoryId());
                values.put("category_name", category.getCategoryName());
                values.put("parent_id", category.getParentId());
                values.put("type", "series");
                db.insert("categories", null, values);
            }
            // Without this call, endTransaction rolls back, so an exception while inserting keeps
            // the previous categories intact.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Replaces the stored series. */
    public void addSeriesStreams(ArrayList<SeriesStream> series) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Clears every row of the series table, not only one category's, before inserting the
            // new list.
            db.delete("series", null, null);
            for (SeriesStream item : series) {
                ContentValues values = new ContentValues();
                values.put("num", item.getNum());
                values.put("name", item.getName());
                values.put("series_id", item.getSeriesId());
                values.put("cover", item.getCover());
                values.put("plot", item.getPlot());
                // getCast goes into column cast_list, which getSeriesStreams reads back at index
                // 5.
                values.put("cast_list", item.getCast());
                values.put("director", item.getDirector());
                values.put("genre", item.getGenre());
                values.put("release_date", item.getReleaseDate());
                values.put("rating", item.getRating());
                values.put("category_id", item.getCategoryId());
                db.insert("series", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both update methods hand their arguments to saveStatus unchanged; type and typeId pick the
     * status row.
     */
    public void updateSeriesCategoriesStatus(String type, String typeId, String status, String date) {
        saveStatus(type, typeId, status, date);
    }

    public void updateSeriesStreamsStatus(String type, String typeId, String status, String date) {
        saveStatus(type, typeId, status, date);
    }

    /** Updates the import's status row, adding it when there is none yet. */
    private void saveStatus(String type, String typeId, String status, String date) {
        ChannelDatabase statusStore = new ChannelDatabase(context);
        // A null result means there is no row yet for this type and id, so one is added; otherwise
        // status and date are updated in place.
        if (statusStore.getImportStatus(type, typeId) == null) {
            statusStore.addImportStatus(new ChannelFilter(type, typeId, status, date));
        } else {
            statusStore.updateImportStatusAndDate(type, typeId, status, date);
        }
    }

    /** Series categories without the locked ones, in the panel's order. */
    public ArrayList<SeriesCategory> getSeriesCategories() {
        ArrayList<SeriesCategory> categories = new ArrayList<>();
        // ORDER BY rowid returns rows in insertion order, which is the order addSeriesCategories
        // received them in. A category is hidden only when category_locks holds a 'series' row for
        // it with status exactly '1'.
        Cursor cursor = db().rawQuery("SELECT category_id, category_name, parent_id FROM categories WHERE type = 'series'"
                + " AND category_id NOT IN (SELECT category_id FROM category_locks WHERE type = 'series' AND status = '1')"
                + " ORDER BY rowid", null);
        try {
            while (cursor.moveToNext()) {
                categories.add(new SeriesCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    /** The series of a category (null = all), by num, without the series of locked categories. */
    public ArrayList<SeriesStream> getSeriesStreams(String categoryId) {
        // With categoryId null, both the filter clause and the selection argument are omitted, so
        // every unlocked series is returned; otherwise the id is bound to the ? placeholder.
        String sql = "SELECT num, name, series_id, cover, plot, cast_list, director, genre, release_date, rating,"
                + " category_id FROM series WHERE category_id NOT IN"
                + " (SELECT category_id FROM category_locks WHERE type = 'series' AND status = '1')"
                + (categoryId == null ? "" : " AND category_id = ?") + " ORDER BY num";
        ArrayList<SeriesStream> series = new ArrayList<>();
        Cursor cursor = db().rawQuery(sql, categoryId == null ? null : new String[]{categoryId});
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT list and the SeriesStream constructor order;
                // cursor.getString returns null for NULL columns.
                series.add(new SeriesStream(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10)));
            }
        } finally {
            cursor.close();
        }
        return series;
    }

    public int getSeriesCount() {
        Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM series", null);
        try {
            // Counts every stored series, locked categories included, so it can exceed
            // getSeriesStreams(null).size(). An empty cursor gives 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
