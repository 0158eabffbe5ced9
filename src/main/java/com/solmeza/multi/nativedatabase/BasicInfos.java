/*
 * Plain bean for one BASIC_INFOS row, which BasicInfosDao fills from and writes to the database.
 * The fields are public and also have getters and setters, so both routes reach the same storage.
 * No setter checks or converts a value.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table "BASIC_INFOS".
 *
 * Device information the bracelet reports (GET_DEVICE_INFO), one row per bound device.
 */
public class BasicInfos {

    /**
     * This maps to the primary-key column D_ID in BasicInfosDao, so the table holds at most one
     * row for each dId.
     */
    public long dId;
    public int deviceId;
    public int firmwareVersion;
    public int energe;  // battery level, percent
    /**
     * macAddress and basicName are the only fields that can be null; they map to nullable TEXT
     * columns.
     */
    public String macAddress;
    public String basicName;
    public long sysTime;  // when it was received, epoch ms

    public BasicInfos() {
    }

    /**
     * The parameter order matches BasicInfosDao.readEntity's column order, from dId at column 0 to
     * sysTime at column 6.
     */
    public BasicInfos(long dId, int deviceId, int firmwareVersion, int energe, String macAddress, String basicName, long sysTime) {
        this.dId = dId;
        this.deviceId = deviceId;
        this.firmwareVersion = firmwareVersion;
        this.energe = energe;
        this.macAddress = macAddress;
        this.basicName = basicName;
        this.sysTime = sysTime;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(int firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getEnerge() {
        return energe;
    }

    public void setEnerge(int energe) {
        this.energe = energe;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBasicName() {
        return basicName;
    }

    public void setBasicName(String basicName) {
        this.basicName = basicName;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }
}
