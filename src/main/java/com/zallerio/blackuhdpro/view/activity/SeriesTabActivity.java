/*
 * Lists the series of StreamsDatabase by category, reusing the live streams layout: a click in the
 * category list reloads the series list. Row 0 is an added "All" entry, so the category rows are
 * shifted by one against the categories list.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zallerio.blackuhdpro.v2api.model.SeriesCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesStream;
import com.zallerio.blackuhdpro.v2api.model.database.StreamsDatabase;
import com.zallerio.blackuhdpro.view.adapter.NameListAdapter;
import com.redtv.brturbo.R;

import java.util.ArrayList;

/**
 * The imported series: the series categories, "All" first, and the series of the chosen one.
 */
public class SeriesTabActivity extends AppCompatActivity {

    private StreamsDatabase database;
    private RecyclerView rvSeries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streams);
        setTitle(R.string.player_series);
        database = new StreamsDatabase(this);

        final ArrayList<SeriesCategory> categories = database.getSeriesCategories();
        ArrayList<String> names = new ArrayList<>();
        // "All" is prepended rather than replacing an entry, so position p maps to
        // categories.get(p - 1) and position 0 maps to a null category id.
        names.add(getString(R.string.all));
        for (SeriesCategory category : categories) {
            names.add(category.getCategoryName());
        }
        RecyclerView rvCategories = findViewById(R.id.rv_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        rvCategories.setAdapter(new NameListAdapter(names,
                position -> showSeries(position == 0 ? null : categories.get(position - 1).getCategoryId())));

        rvSeries = findViewById(R.id.rv_streams);
        rvSeries.setLayoutManager(new LinearLayoutManager(this));
        // Starts with all series, using the same null id that the click handler passes for "All".
        showSeries(null);
    }

    private void showSeries(String categoryId) {
        ArrayList<String> names = new ArrayList<>();
        for (SeriesStream series : database.getSeriesStreams(categoryId)) {
            names.add(series.getName());
        }
        // No listener is given, so series rows do not react to clicks.
        rvSeries.setAdapter(new NameListAdapter(names, null));
    }
}
