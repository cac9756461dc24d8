/*
 * Immutable pair of a lock status string and a category id. Both are fixed at construction and
 * only read back, with no checking or conversion.
 */
package com.zallerio.blackuhdpro.model.database;

/** A live category's parental-control setting: status "1" = locked. */
public class EpgEntry {
    private final String status;
    private final String categoryId;

    public EpgEntry(String status, String categoryId) {
        this.status = status;
        this.categoryId = categoryId;
    }

    public String getStatus() {
        return status;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
