package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "ACTIVITY_DATA".
 *
 * One exercise session of a device: date is its start in epoch ms, activityData the SportData as JSON.
 */
public class ActivityData {

    private long dId;
    private long date;
    private String activityData;

    /**
     * Leaves dId and date at 0 and activityData null until the setters fill them.
     */
    public ActivityData() {
    }

    /**
     * Stores the arguments as given. Nothing is checked, so activityData may be null.
     */
    public ActivityData(long dId, long date, String activityData) {
        this.dId = dId;
        this.date = date;
        this.activityData = activityData;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getActivityData() {
        return activityData;
    }

    public void setActivityData(String activityData) {
        this.activityData = activityData;
    }
}
