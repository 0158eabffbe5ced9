package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "HEALTH_HEART_RATE_ITEM".
 *
 * One heart-rate reading: heartRaveValue bpm, offsetMinute minutes after the previous one; in the
 * flat item array of a sync the two ints are offsetMinute, heartRaveValue.
 */
public class HealthHeartRateItem {

    private long rateDataId;
    private boolean isUpload;
    private int offsetMinute;
    private int heartRaveValue;
    /**
     * date is the only field that can be null; a new instance has it null and every number 0.
     */
    private java.util.Date date;

    public HealthHeartRateItem() {
    }

    /**
     * Arguments run rateDataId, isUpload, offsetMinute, heartRaveValue, date; offsetMinute
     * precedes heartRaveValue as in the flat sync array, so swapping them mixes minutes with bpm.
     */
    public HealthHeartRateItem(long rateDataId, boolean isUpload, int offsetMinute, int heartRaveValue, java.util.Date date) {
        this.rateDataId = rateDataId;
        this.isUpload = isUpload;
        this.offsetMinute = offsetMinute;
        this.heartRaveValue = heartRaveValue;
        this.date = date;
    }

    public long getRateDataId() {
        return rateDataId;
    }

    public void setRateDataId(long rateDataId) {
        this.rateDataId = rateDataId;
    }

    public boolean getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public int getOffsetMinute() {
        return offsetMinute;
    }

    public void setOffsetMinute(int offsetMinute) {
        this.offsetMinute = offsetMinute;
    }

    public int getHeartRaveValue() {
        return heartRaveValue;
    }

    public void setHeartRaveValue(int heartRaveValue) {
        this.heartRaveValue = heartRaveValue;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }
}
