/*
 * Stores the app's device binding and settings as typed key/value pairs through the inherited
 * setValue/getValue. Each getter supplies the default returned when its key was never written.
 * BleConnectService reads the bind address, the bound flag and the can-connect flag from here to
 * decide whether to reconnect.
 */
package com.solmeza.multi.share;

import android.content.Context;

/**
 * This is a process-wide singleton over the "solmeza_multi_app" preferences file. init(context)
 * must run before any getter or setter. getInstance is not synchronized, so the first call should
 * happen on a single thread.
 */
public class BleSharedPreferences extends CommonPreferences {
    /**
     * Private so that every caller shares the single instance from getInstance.
     */
    private BleSharedPreferences() {

    }

    private static final String SP_NAME = "solmeza_multi_app";
    private static BleSharedPreferences instance;

    public void init(Context context) {
        // Passes the fixed file name to CommonPreferences, so every accessor below reads and
        // writes the same file.
        super.init(context, SP_NAME);
    }

    public static final BleSharedPreferences getInstance() {
        // Lazy creation with no lock: two threads making the first call at the same moment can
        // each construct an instance.
        if (instance == null) {
            instance = new BleSharedPreferences();
        }
        return instance;
    }

    private static final String BIND_DEVICE_ADDR = "bind_device_addr";
    private static final String DEVICE_NAME = "device.name";
    private static final String UUID = "device_uuid";
    private static final String FUNTION_INFOS = "FUNTION_INFOS";
    private static final String SPORT_MODE = "SPORT_MODE";
    private static final String ISBIND = "isbind";
    private static final String WEATHER_SWITCH = "WEATHER_SWITCH";
    private static final String SOS = "sos";
    private static final String IS_REBOOT_CMD = "IS_REBOOT_CMD";

    private static final String IS_CAN_CONNECT = "iscan.connect";
    private static final String ISFIRST = "isfirsr";

    private static final String WEEK_START_DAY = "WEEK_START_DAY";

    private static final String APP_SWITCHDATA_TIME = "APP_SWITCHDATA_TIME";

    private static final String BLE_SWITCHDATA_TIME = "BLE_SWITCHDATA_TIME";

    /**
     * The keys name stored values: renaming a key orphans values that were already saved.
     */
    public void setBindDeviceAddr(String addr) {
        setValue(BIND_DEVICE_ADDR, addr);
    }

    public String getBindDeviceAddr() {
        // Returns "" when no device was ever bound, which is the empty case the reconnect check in
        // BleConnectService rejects.
        return getValue(BIND_DEVICE_ADDR, "");
    }

    public void setDeviceName(String name) {
        setValue(DEVICE_NAME, name);
    }

    public String getDeviceName() {
        return getValue(DEVICE_NAME, "");
    }

    public void setUUid(String uuid) {
        setValue(UUID, uuid);
    }

    public String getUUid() {
        return getValue(UUID, "");
    }

    public void setFunctionInfos(String json) {
        // The JSON text is stored unparsed; callers parse and validate it themselves.
        setValue(FUNTION_INFOS, json);
    }

    public String getFunctionInfos() {
        return getValue(FUNTION_INFOS, "");
    }


    public void setSportMode(String mode) {
        setValue(SPORT_MODE, mode);
    }

    public String getSportMode() {
        return getValue(SPORT_MODE, "");
    }

    public void setIsBind(boolean isBind) {
        setValue(ISBIND, isBind);
    }

    public boolean getIsBind() {
        // False until binding stores true, so a fresh install never auto-reconnects.
        return getValue(ISBIND, false);
    }

    public void setWeatherSwitch(boolean wSwitch) {
        setValue(WEATHER_SWITCH, wSwitch);
    }

    public boolean getWeatherSwitch() {
        return getValue(WEATHER_SWITCH, false);
    }

    public void setSos(boolean onOff) {
        setValue(SOS, onOff);
    }

    public boolean getSos() {
        return getValue(SOS, false);
    }

    public void setIsRebootCmd(boolean isRebootCmd) {
        setValue(IS_REBOOT_CMD, isRebootCmd);
    }

    public boolean getIsRebootCmd() {
        return getValue(IS_REBOOT_CMD, false);
    }

    public void setIsCanConnect(boolean canConnect) {
        setValue(IS_CAN_CONNECT, canConnect);
    }

    public boolean getIsCanConnect() {
        // Defaults to false, so reconnect on Bluetooth power-up stays off until something sets
        // this to true.
        return getValue(IS_CAN_CONNECT, false);
    }

    public void setIsFirst(boolean isFirst) {
        setValue(ISFIRST, isFirst);
    }

    public boolean getIsFirst() {
        // Defaults to true, so a value that was never written reads as a first run.
        return getValue(ISFIRST, true);
    }

    public void setWeekStart(int day) {
        setValue(WEEK_START_DAY, day);
    }

    public int getWeekStart() {
        // When nothing is stored, the week start day is 1.
        return getValue(WEEK_START_DAY, 1);
    }

    public void setAppStart(long time) {
        setValue(APP_SWITCHDATA_TIME, time);
    }

    public long getAppStart() {
        // Reads 0 until setAppStart has stored a time.
        return getValue(APP_SWITCHDATA_TIME, 0);
    }

    public void setBleStart(long time) {
        setValue(BLE_SWITCHDATA_TIME, time);
    }

    public long getBleStart() {
        // Like getAppStart, this reads 0 until setBleStart has stored a time.
        return getValue(BLE_SWITCHDATA_TIME, 0);
    }
}
