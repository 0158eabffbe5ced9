/*
 * Holds one alarm of one device as a plain bean that AlarmNotifyDao copies to and from an
 * ALARM_NOTIFY row, field by field. The static tobyte packs a weekday selection and an on/off
 * switch into the int kept in alarmRepetitions. getType returns an alarm type unchanged. No setter
 * checks or converts a value, so any range rules sit with the callers.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "ALARM_NOTIFY".
 *
 * An alarm of a device. alarmRepetitions is the byte built by tobyte.
 */
public class AlarmNotify {

    private long dId;
    private int alarmId;
    private boolean isSync;
    private int alarmStatus;
    private int alarmType;
    private int alarmHour;
    private int alarmMinute;
    /**
     * Holds the value built by tobyte, which sets only the low 8 bits, so values from it run from
     * 0 to 255.
     */
    private int alarmRepetitions;
    private int alarmSnoozeDuration;

    public AlarmNotify() {
    }

    /**
     * The argument order matches the column order that AlarmNotifyDao.readEntity reads, from dId
     * at column 0 to alarmSnoozeDuration at column 8; reordering the parameters would silently
     * swap columns.
     */
    public AlarmNotify(long dId, int alarmId, boolean isSync, int alarmStatus, int alarmType, int alarmHour, int alarmMinute, int alarmRepetitions, int alarmSnoozeDuration) {
        this.dId = dId;
        this.alarmId = alarmId;
        this.isSync = isSync;
        this.alarmStatus = alarmStatus;
        this.alarmType = alarmType;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmRepetitions = alarmRepetitions;
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * It is named getIsSync rather than isIsSync, and AlarmNotifyDao calls it by this name when
     * binding IS_SYNC.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public int getAlarmRepetitions() {
        return alarmRepetitions;
    }

    public void setAlarmRepetitions(int alarmRepetitions) {
        this.alarmRepetitions = alarmRepetitions;
    }

    public int getAlarmSnoozeDuration() {
        return alarmSnoozeDuration;
    }

    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    /**
     * Packs the repetition byte: bit 0 is the on/off switch, bits 1 to 7 are weeks[0] to weeks[6], as
     * ProtocolUtils.getOnOff and getWeeks read it.
     */
    public static int tobyte(boolean[] weeks, boolean onOff) {
        // Bit 0 starts out as the switch, so an all-false week with onOff true still gives 1.
        int total = onOff ? 0x01 : 0;
        // weeks needs at least seven entries: a shorter array throws
        // ArrayIndexOutOfBoundsException, and null throws NullPointerException. Example: weeks
        // true at 0 and 2 with onOff true gives 1, then 1|2 = 3, then 3|8 = 11 (0x0B).
        for (int i = 0; i < 7; i++) {
            if (weeks[i]) {
                total |= 1 << (i + 1);
            }
        }
        return total;
    }

    /** The bracelet's alarm type for an Alarm type: the Constants.ALARM_TYPE_* values are the same on both sides. */
    public static int getType(int alarmType) {
        // The argument comes back as it is, with no range check.
        return alarmType;
    }
}
