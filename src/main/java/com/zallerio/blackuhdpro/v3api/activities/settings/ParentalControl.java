/*
 * Pairs a list of content types with a list of that type's categories. Picking a type loads its
 * categories from ChannelDatabase and remembers the type. A data observer on the category adapter
 * writes each toggled lock back at once under that remembered type. Focus moves have no effect;
 * only selection switches the right-hand list.
 */
package com.zallerio.blackuhdpro.v3api.activities.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.v3api.adapter.settings.parentalcontrol.ParentalCategoryAdapter;
import com.zallerio.blackuhdpro.v3api.adapter.settings.parentalcontrol.ParentalTypeAdapter;
import com.redtv.brturbo.R;

/**
 * Parental control: the category types on the left, the chosen type's categories with their lock
 * state on the right. A toggled lock is saved at once.
 */
public class ParentalControl extends AppCompatActivity implements ParentalTypeAdapter.TypeSelectionListener {

    /** Database type of each entry of the screens_parental_types array, in the same order. */
    private static final String[] TYPES = {"live", "movie", "series"};

    private ChannelDatabase database;
    private ParentalCategoryAdapter categoryAdapter;
    /**
     * The type whose categories are shown; every lock write uses it.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_parental_control);
        database = new ChannelDatabase(this);

        categoryAdapter = new ParentalCategoryAdapter();
        // The adapter flips Channel.locked itself and reports the row with the "{" payload.
        categoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                // Only the first row of the changed range is saved; itemCount and payload are not
                // checked.
                Channel category = categoryAdapter.getItems().get(positionStart);
                // The lock state is read after the adapter has flipped it and is stored under the
                // current type.
                database.setCategoryLocked(category.getId(), type, category.getLocked());
            }
        });
        RecyclerView categories = findViewById(R.id.rv_parental_categories);
        categories.setLayoutManager(new LinearLayoutManager(this));
        categories.setAdapter(categoryAdapter);

        ParentalTypeAdapter typeAdapter = new ParentalTypeAdapter(getResources().getStringArray(R.array.screens_parental_types));
        typeAdapter.setListener(this);
        RecyclerView types = findViewById(R.id.rv_parental_types);
        types.setLayoutManager(new LinearLayoutManager(this));
        types.setAdapter(typeAdapter);
        // Position 0 corresponds to TYPES[0], "live".
        typeAdapter.selectPosition(0);
    }

    private void showType(String type) {
        // The type is set before the items, so any save caused by the new list uses the new type.
        this.type = type;
        categoryAdapter.setItems(database.getCategoriesForLock(type));
    }

    @Override
    public void onItemSelected(int position) {
        // The position indexes TYPES directly, so a position past 2 throws
        // ArrayIndexOutOfBoundsException.
        showType(TYPES[position]);
    }

    @Override
    public void onLastItemSelected() {
        // The last entry always maps to "series".
        showType(TYPES[TYPES.length - 1]);
    }

    @Override
    public void onItemFocused(int position) {
    }

    @Override
    public void onLastItemFocused() {
    }
}
