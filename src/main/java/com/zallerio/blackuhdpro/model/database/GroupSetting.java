/*
 * Immutable pair of a status string and a group id, set once by the constructor and returned
 * unchanged by the getters, with no validation.
 */
package com.zallerio.blackuhdpro.model.database;

/** A live category (group) setting: status "1" = locked. */
public class GroupSetting {
    private final String status;
    private final String groupId;

    public GroupSetting(String status, String groupId) {
        this.status = status;
        this.groupId = groupId;
    }

    public String getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }
}
