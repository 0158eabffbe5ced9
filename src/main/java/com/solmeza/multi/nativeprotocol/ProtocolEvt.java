package com.solmeza.multi.nativeprotocol;

/**
 * Each constant carries a fixed protocol code, read back through toIndex(). Codes are grouped in
 * numeric blocks: sync events from 0x0003, set commands from 0x0064, get commands from 0x012C, and
 * device-to-app events from 0x0226. Lookups compare these codes, not ordinals, so reordering
 * constants keeps every code but changes which constant is first.
 */
public enum ProtocolEvt {
    // BLE basic operation system reserved event.
    VBUS_EVA_NONE(0x0000),
    SET_BLE_EVT_CONNECT(0x0001),
    SET_BLE_EVT_DISCONNECT(0x0002),

    // App sync event.
    SYNC_EVT_ALARM_SYNC_COMPLETE(0x0003),
    SYNC_EVT_CONFIG_SYNC_COMPLETE(0x0004),
    SYNC_EVT_HEALTH_SYNC_COMPLETE(0x0005),
    SYNC_EVT_HEALTH_PROGRESS(0x0006),
    SYNC_EVT_ALARM_PROGRESS(0x0007),
    SYNC_EVT_HEALTH_PROCESSING(0x0008),
    SYNC_EVT_ALARM_PROCESSING(0x0009),
    SYNC_EVT_CONFIG_PROCESSING(0x000A),
    SYNC_EVT_CONFIG_FAST_SYNC_COMPLETE(0x000B),
    SYNC_EVT_ACTIVITY_STOP_ONCE(0x000D),
    SYNC_EVT_ACTIVITY_START_ONCE(0x000C),

    // BLE set device property.
    SET_CMD_ALARM(0x0064),
    SET_CMD_LONG_SIT(0x0065),
    SET_CMD_LOST_FIND(0x0066),
    SET_CMD_FIND_PHONE(0x0067),
    SET_CMD_TIME(0x0068),
    SET_CMD_SPORT_GOAL(0x0069),
    SET_CMD_SLEEP_GOAL(0x006A),
    SET_CMD_USER_INFO(0x006B),
    SET_CMD_UINT(0x006C),
    SET_CMD_HAND(0x006D),
    SET_CMD_APP_OS(0x006E),
    SET_CMD_NOTICE(0x006F),
    SET_HEART_RATE_INTERVAL(0x0070),
    SET_HEART_RATE_MODE(0x0071),
    SET_UP_HAND_GESTURE(0x0072),
    SET_CMD_DEFAULT_CONFIG(0x0073),
    SET_CMD_DO_NOT_DISTURB(0x0074),

    // Music on & off
    SET_CMD_MUSIC_ONOFF(0x0075),
    SET_CMD_DISPLAY_MODE(0x0076),
    SET_CMD_ONEKEY_SOS(0x0077),
    SET_CMD_HR_SENSOR_PARAM(0x0078),
    SET_CMD_GSENSOR_PARAM(0x0079),
    SET_CMD_REAL_TIME_SENSOR_DATA(0x007A),
    SET_CMD_MOTOR_PARAM(0x007B),

    // Json set function event.
    JSON_SET_WEATHER_SWITCH(0x0096),
    JSON_SET_SPORT_MODE_SELECT(0x0097),
    JSON_SET_WEATHER_DATA(0x0098),

    // Bind cmd.
    BIND_CMD_REQUEST(0x00C8),
    BIND_CMD_REMOVE(0x00C9),
    BIND_CMD_CONFIRM(0x00CA),

    // Get Mac ADDR
    GET_MAC_ADDR(0x012C),
    // Get Device information.
    GET_DEVICE_INFO(0x012D),
    // Get Device function table.
    GET_FUNC_TABLE(0x012E),
    GET_FUNC_TABLE_USER(0x012F),
    // Get device current data information(battery power, current sport
    // data).
    GET_LIVE_DATA(0x0130),
    // Get device time
    GET_DEVICE_TIME(0x0131),
    GET_NOTICE_STATUS(0x0132),
    // Get heart sensor param
    GET_HR_SENSOR_PARAM(0x0133),
    //Get Gsenosr param
    GET_GSENSOR_PARAM(0x0134),
    // Ota start cmd.
    OTA_START(0x0190),
    //ota direct start cmd
    OTA_DIRECT_START(0x0191),
    SYSTEM_OFF_CMD(0x0192),
    REBOOT_CMD(0x0193),

    // Notice call from phone.
    SET_NOTICE_CALL(0x019A),
    SET_NOTICE_MSG(0x019B),
    SET_NOTICE_STOP_CALL(0x019C),
    SET_NOTICE_CALL_PROCESSING(0x019D),
    SET_NOTICE_MSG_PROCESSING(0x019E),

    // APP send message to BLE control of music / photographing
    APP_TO_BLE_MUSIC_START(0x01F4),
    APP_TO_BLE_MUSIC_STOP(0x01F5),
    APP_TO_BLE_PHOTO_START(0x01F6),
    APP_TO_BLE_PHOTO_STOP(0x01F7),
    APP_TO_BLE_FIND_DEVICE_START(0x01F8),
    APP_TO_BLE_FIND_DEVICE_STOP(0x01F9),
    APP_TO_BLE_OPEN_ANCS(0x01FA),
    APP_TO_BLE_CLOSE_ANCS(0x01FB),

    // BLE send messages to the APP control of music / ***
    BLE_TO_APP_EVT_BASE(0x0226),
    BLE_TO_APP_MUSIC_START(0x0227),
    BLE_TO_APP_MUSIC_PAUSE(0x0228),
    BLE_TO_APP_MUSIC_STOP(0x0229),
    BLE_TO_APP_MUSIC_LAST(0x022A),
    BLE_TO_APP_MUSIC_NEXT(0x022B),
    BLE_TO_APP_PHOTO_SINGLE_SHOT(0x022C),
    BLE_TO_APP_PHOTO_BURES(0x022D),
    //手环发送加减音量事件到Ap
    BLE_TO_APP_VOLUME_UP(0x022E),
    BLE_TO_APP_VOLUME_DOWN(0x022F),
    //启动摄像头手机切换到前台
    BLE_TO_APP_OPEN_CAMERA(0x0230),
    BLE_TO_APP_CLOSE_CAMERA(0x0231),

    BLE_TO_APP_PHONE_ANSWER(0x0232),
    BLE_TO_APP_PHONE_REJECT(0x0233),
    BLE_TO_APP_FIND_PHONE_START(0x023A),
    BLE_TO_APP_FIND_PHONE_STOP(0x023B),

    BLE_TO_APP_ANTI_LOST_START(0x023C),
    BLE_TO_APP_ANTI_LOST_STOP(0x023D),
    BLE_TO_APP_ONEKEY_SOS(0x023E),
    BLE_TO_APP_SENSOR_DATA_NOTICE(0x023F),

    BLE_TO_APP_DEVICE_OPERATE(0x0240),

    // Switch data between phone and BLE event.
    SWITCH_APP_STAERT(0x0258),
    SWITCH_APP_START_REPLY(0x0259),
    SWITCH_APP_ING(0x025A),
    SWITCH_APP_ING_REPLY(0x025B),
    SWITCH_APP_END(0x025C),
    SWITCH_APP_END_REPLY(0x025D),
    SWITCH_APP_PAUSE(0x025E),
    SWITCH_APP_PAUSE_REPLY(0x025F),
    SWITCH_APP_RESTORE(0x0260),
    SWITCH_APP_RESTORE_REPLY(0x0261),

    SWITCH_APP_BLE_PAUSE(0x0262),
    SWITCH_APP_BLE_PAUSE_REPLY(0x0263),
    SWITCH_APP_BLE_RESTORE(0x0264),
    SWITCH_APP_BLE_RESTORE_REPLY(0x0265),
    SWITCH_APP_BLE_END(0x0266),
    SWITCH_APP_BLE_END_REPLY(0x0267),

    // Switch data between BLE and phone event.
    SWITCH_BLE_START(0x026C),
    SWITCH_BLE_START_REPLY(0x026D),
    SWITCH_BLE_ING(0x026E),
    SWITCH_BLE_ING_REPLY(0x026F),
    SWITCH_BLE_END(0x0270),
    SWITCH_BLE_END_REPLY(0x0271),
    SWITCH_BLE_PAUSE(0x0272),
    SWITCH_BLE_PAUSE_REPLY(0x0273),
    SWITCH_BLE_RESTORE(0x0274),
    SWITCH_BLE_RESTORE_REPLY(0x0275),

    // Activity event
    ACTIVITY_SYNC_TIMEOUT(0x028A),
    ACTIVITY_SYNC_COMPLETE(0x028B),
    ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE(0x028C),

    // Ibeacon event
    IBEACON_WRITE_HEAD(0x03E8),
    IBEACON_WRITE_HEAD_REPLY(0x03E9),

    IBEACON_WRITE_UUID(0x03EA),
    IBEACON_WRITE_UUID_REPLY(0x03EB),

    IBEACON_WRITE_PASSWORD(0x03EC),
    IBEACON_WRITE_PASSWORD_REPLY(0x03ED),

    IBEACON_GET_HEAD(0x03EE),
    IBEACON_GET_HEAD_REPY(0x03EF),

    IBEACON_GET_UUID(0x03F0),
    IBEACON_GET_UUID_REPLY(0x03F1),

    // BASE push request/response event to APP.
    EVT_BASE_SET(0x2000),
    EVT_BASE_GET(0x2100),

    // BASE push request/response from BLE to APP.
    EVT_BASE_BLE_REPLY(0x2200),

    // Notice APP something.
    EVT_BASE_NOTICE_APP(0x2300),

    // BASE request hardware
    EVT_BASE_APP_SET(0x2400),
    EVT_BASE_APP_GET(0x2500),
    EVT_BASE_REQUEST(0x2600),
    ;
    /**
     * SUCCESS is a plain int result code, not an event. Its value 0 matches the code of
     * VBUS_EVA_NONE only by number.
     */
    public static final int SUCCESS = 0;

    private int index;

    ProtocolEvt(int index) {
        this.index = index;
    }

    public int toIndex() {
        return index;
    }

    // return the max event index value.
    private static int findMaxIndex() {
        // Starting from 0 means the result is never below 0. With the codes shown here, the result
        // is 0x2600 from EVT_BASE_REQUEST.
        int index = 0;

        for (int i = 0; i < values().length; i ++) {
            if (values()[i].index > index) {
                index = values()[i].index;
            }
        }

        return index;
   	}

    // Unknown indexes fall back to the first event.
    public static ProtocolEvt valueOf(int index) {
        // values() builds a fresh array on each call, and this loop calls it on every pass, so
        // each lookup is a linear scan that allocates.
        for (int i = 0; i < values().length; i ++) {
            if (values()[i].index == index) {
                return values()[i];
            }
        }

        // An unknown code returns VBUS_EVA_NONE, the first declared constant, so this method never
        // returns null. Callers cannot tell an unknown code from a real 0x0000, and VBUS_EVA_NONE
        // must stay first for this fallback to hold.
        return values()[0];
    }
}
