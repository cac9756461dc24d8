/*
 * A plain mutable holder for one import_status row. getImportStatus builds it from the columns
 * type, type_id, status and date in that order, and addImportStatus writes the four fields back.
 * TimeUtils.loadChannelsAndVod compares its status exactly with "Processing", so any other value
 * does not block a new import.
 */
package com.zallerio.blackuhdpro.model.database;

/**
 * An import-status row: what was imported (type, typeId, e.g. "Channels", "1"), its status ("",
 * "Processing", "Finished", "Failed") and the date of the import ("yyyy-MM-dd").
 */
public class ChannelFilter {
    private String type;
    private String typeId;
    private String status;
    private String date;

    public ChannelFilter(String type, String typeId, String status, String date) {
        this.type = type;
        this.typeId = typeId;
        this.status = status;
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
