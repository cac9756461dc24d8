/*
 * Immutable record of a category's id, name and parent id. StreamsImporter fills it from
 * get_live_categories with optString, so a key missing from the panel's JSON arrives as "" rather
 * than null.
 */
package com.zallerio.blackuhdpro.model.pojo;

/** A live category as the panel lists it. */
public class LiveCategoryItem {
    private final String categoryId;
    private final String categoryName;
    private final String parentId;

    public LiveCategoryItem(String categoryId, String categoryName, String parentId) {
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
