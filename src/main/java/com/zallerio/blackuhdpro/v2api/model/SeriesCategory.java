/*
 * Immutable series-category record. StreamsPresenter builds it from get_series_categories, and
 * StreamsDatabase stores it and reads it back, keeping all three values as strings.
 */
package com.zallerio.blackuhdpro.v2api.model;

/** A series category as the panel lists it. */
public class SeriesCategory {
    private final String categoryId;
    private final String categoryName;
    private final String parentId;

    public SeriesCategory(String categoryId, String categoryName, String parentId) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentId = parentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getParentId() {
        return parentId;
    }
}
