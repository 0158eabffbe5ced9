/*
 * Holds one dId's on/off flag together with a start and an end time, each split into an hour and a
 * minute. The class stores and returns these values without validating them, so any range such as
 * 0–23 for hours or 0–59 for minutes must be kept by callers.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "DO_NOT_DISTURB".
 */
public class DoNotDisturb {

    private long dId;
    private boolean onOFf;
    /**
     * The window starts at startHour:startMinute and ends at endHour:endMinute. Nothing here
     * compares the two, so an end earlier than the start, for example 22:00 to 07:00, is stored
     * exactly as given.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public DoNotDisturb() {
    }

    public DoNotDisturb(long dId, boolean onOFf, int startHour, int startMinute, int endHour, int endMinute) {
        this.dId = dId;
        this.onOFf = onOFf;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getOnOFf() {
        return onOFf;
    }

    public void setOnOFf(boolean onOFf) {
        this.onOFf = onOFf;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
