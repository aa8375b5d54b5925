/*
 * Tracks a download task as an int id plus a free-form progress string, with no logic beyond the
 * accessors.
 */
package com.dalteren.aole.pojo;

public class ArDownTaskInfo {

    private int id;
    /**
     * Stored as display text rather than a number, so no percentage or range is enforced.
     */
    private String progressText;

    public int getId() {
        return id;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }
}
