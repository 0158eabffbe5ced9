/*
 * Holds a device's sitting reminder: a start and an end time as hour and minute, an interval and a
 * repetition byte, kept in private fields with getters and setters. The static tobytes builds that
 * repetition byte from seven day flags and an on/off switch.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "LONG_SIT".
 *
 * The sitting-too-long reminder of a device. repetitions is the byte built by tobytes.
 */
public class LongSit {

    private long dId;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int interval;
    private int repetitions;

    public LongSit() {
    }

    public LongSit(long dId, int startHour, int startMinute, int endHour, int endMinute, int interval, int repetitions) {
        this.dId = dId;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.interval = interval;
        this.repetitions = repetitions;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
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

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(int repetitions) {
        this.repetitions = repetitions;
    }

    /**
     * Packs the repetition byte: bit 0 is the on/off switch, bits 1 to 7 are weeks[0] to weeks[6], as
     * ProtocolUtils.getOnOff and getWeeks read it.
     */
    public static int tobytes(boolean[] weeks, boolean onOff) {
        // Bit 0 starts as the switch. For example, weeks true only at indexes 0 and 2 with onOff
        // true gives 1 | 2 | 8 = 11, and all false gives 0, so the result always lies between 0
        // and 255.
        int total = onOff ? 0x01 : 0;
        // Only indexes 0 to 6 are read. A shorter array throws ArrayIndexOutOfBoundsException, a
        // null array throws NullPointerException, and any extra entries are ignored.
        for (int i = 0; i < 7; i++) {
            if (weeks[i]) {
                total |= 1 << (i + 1);
            }
        }
        return total;
    }
}
