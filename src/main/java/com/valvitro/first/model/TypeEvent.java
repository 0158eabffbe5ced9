/*
 * Declares integer codes for device events and commands, grouped by name prefix: SET_, GET_,
 * IBEACON_, OTA and power commands, SYNC_EVT_, SET_NOTICE_, BLE_TO_APP_, the two SWITCH_
 * exchanges, JSON_SET_, BIND_CMD_ and ACTIVITY_SYNC_. The class has only public static final int
 * fields and no methods, so other code compares a sent or received int against these names. No two
 * constants in the class share a value, so any int maps to at most one name.
 */
package com.valvitro.first.model;

/**
 * Классы типов событий всех типов
 */
public class TypeEvent {

    // Типы событий
    public final static int EVT_BASE_SET = 8192;
    /**
     * The base values step by 256 (0x100): 8192 is 0x2000, 8448 is 0x2100, and so on up to
     * EVT_BASE_REQUEST at 9728, which is 0x2600. All of them lie far above every other code in the
     * class.
     */
    public final static int EVT_BASE_GET = 8448;
    public final static int EVT_BASE_BLE_REPLY = 8704;
    public final static int EVT_BASE_NOTICE_APP = 8960;
    public final static int EVT_BASE_APP_SET = 9216;
    public final static int EVT_BASE_APP_GET = 9472;
    public final static int EVT_BASE_REQUEST = 9728;

    public final static int SET_BLE_EVT_CONNECT = 1;
    public final static int SET_BLE_EVT_DISCONNECT = 2;
    public final static int SET_CMD_ALARM = 100;
    public final static int SET_CMD_LONG_SIT = 101;
    public final static int SET_CMD_LOST_FIND = 102;
    public final static int SET_CMD_FIND_PHONE = 103;
    public final static int SET_CMD_TIME = 104;
    public final static int SET_CMD_SPORT_GOAL = 105;
    public final static int SET_CMD_SLEEP_GOAL = 106;
    public final static int SET_CMD_USER_INFO = 107;
    public final static int SET_CMD_UINT = 108;
    public final static int SET_CMD_HAND = 109;
    /**
     * Values do not follow declaration order here: 120 sits between 109 and 110, and 121 between
     * 111 and 112. A new SET_ code must therefore be checked against every value in the class, not
     * taken as the next number in the list.
     */
    public final static int SET_CMD_HR_SENSOR_PARAM = 120;
    public final static int SET_CMD_APP_OS = 110;
    public final static int SET_CMD_NOTICE = 111;
    public final static int SET_CMD_GSENSOR_PARAM = 121;
    public final static int SET_HEART_RATE_INTERVAL = 112;
    public final static int SET_HEART_RATE_MODE = 113;
    public final static int SET_UP_HAND_GESTURE = 114;
    public final static int SET_CMD_DEFAULT_CONFIG = 115;
    public final static int SET_CMD_DO_NOT_DISTURB = 116;
    public final static int SET_CMD_MUSIC_ONOFF = 117;
    public final static int SET_CMD_DISPLAY_MODE = 118;
    public final static int SET_CMD_ONEKEY_SOS = 119;
    public final static int SET_CMD_REAL_TIME_SENSOR_DATA = 122;
    public final static int SET_CMD_MOTOR_PARAM = 123;

    /**
     * GET_ codes run without gaps from 300 to 308, clear of the SET_ range below and the 400 block
     * further down.
     */
    public final static int GET_MAC_ADDR = 300;
    public final static int GET_DEVICE_INFO = 301;
    public final static int GET_FUNC_TABLE = 302;
    public final static int GET_FUNC_TABLE_USER = 303;
    public final static int GET_LIVE_DATA = 304;
    public final static int GET_DEVICE_TIME = 305;
    public final static int GET_NOTICE_STATUS = 306;
    public final static int GET_HR_SENSOR_PARAM = 307;
    public final static int GET_GSENSOR_PARAM = 308;

    /**
     * Each IBEACON_ request is even, and its reply is the next odd value: IBEACON_WRITE_UUID 1002
     * pairs with IBEACON_WRITE_UUID_REPLY 1003, and IBEACON_GET_HEAD 1006 with
     * IBEACON_GET_HEAD_REPY 1007.
     */
    public final static int IBEACON_WRITE_HEAD = 1000;
    public final static int IBEACON_WRITE_HEAD_REPLY = 1001;
    public final static int IBEACON_WRITE_UUID = 1002;
    public final static int IBEACON_WRITE_UUID_REPLY = 1003;
    public final static int IBEACON_WRITE_PASSWORD = 1004;
    public final static int IBEACON_WRITE_PASSWORD_REPLY = 1005;
    public final static int IBEACON_GET_HEAD = 1006;
    public final static int IBEACON_GET_HEAD_REPY = 1007;
    public final static int IBEACON_GET_UUID = 1008;
    public final static int IBEACON_GET_UUID_REPLY = 1009;

    public final static int OTA_START = 400;
    public final static int OTA_DIRECT_START = 401;
    public final static int SYSTEM_OFF_CMD = 402;
    public final static int REBOOT_CMD = 403;

    /**
     * SYNC_EVT_ codes fill 3 to 13, right after SET_BLE_EVT_ 1 and 2. They are declared out of
     * order: 13 comes before 11 and 12.
     */
    public final static int SYNC_EVT_ALARM_SYNC_COMPLETE = 3;
    public final static int SYNC_EVT_CONFIG_SYNC_COMPLETE = 4;
    public final static int SYNC_EVT_HEALTH_SYNC_COMPLETE = 5;
    public final static int SYNC_EVT_HEALTH_PROGRESS = 6;
    public final static int SYNC_EVT_ALARM_PROGRESS = 7;
    public final static int SYNC_EVT_HEALTH_PROCESSING = 8;
    public final static int SYNC_EVT_ALARM_PROCESSING = 9;
    public final static int SYNC_EVT_CONFIG_PROCESSING = 10;
    public final static int SYNC_EVT_ACTIVITY_STOP_ONCE = 13;
    public final static int SYNC_EVT_CONFIG_FAST_SYNC_COMPLETE = 11;
    public final static int SYNC_EVT_ACTIVITY_START_ONCE = 12;

    /**
     * No other constant in the class uses 0.
     */
    public final static int VBUS_EVA_NONE = 0;

    /**
     * These notice codes take 410 to 414, just past the 400–403 command block.
     */
    public final static int SET_NOTICE_CALL = 410;
    public final static int SET_NOTICE_MSG = 411;
    public final static int SET_NOTICE_STOP_CALL = 412;
    public final static int SET_NOTICE_CALL_PROCESSING = 413;
    public final static int SET_NOTICE_MSG_PROCESSING = 414;

    // BLE_TO_APP_EVT_BASE
    public final static int BLE_TO_APP_EVT_BASE = 550;
    /**
     * Codes above BLE_TO_APP_EVT_BASE 550 run from 551 to 563 and then jump to 570–576, so 564 to
     * 569 are unused.
     */
    public final static int BLE_TO_APP_MUSIC_START = 551;
    public final static int BLE_TO_APP_MUSIC_PAUSE = 552;
    public final static int BLE_TO_APP_MUSIC_STOP = 553;
    public final static int BLE_TO_APP_MUSIC_LAST = 554;
    public final static int BLE_TO_APP_MUSIC_NEXT = 555;
    public final static int BLE_TO_APP_PHOTO_SINGLE_SHOT = 556;
    public final static int BLE_TO_APP_PHOTO_BURES = 557;
    public final static int BLE_TO_APP_VOLUME_UP = 558;
    public final static int BLE_TO_APP_VOLUME_DOWN = 559;
    public final static int BLE_TO_APP_OPEN_CAMERA = 560;
    public final static int BLE_TO_APP_CLOSE_CAMERA = 561;
    public final static int BLE_TO_APP_PHONE_ANSWER = 562;
    public final static int BLE_TO_APP_PHONE_REJECT = 563;
    public final static int BLE_TO_APP_FIND_PHONE_START = 570;
    public final static int BLE_TO_APP_FIND_PHONE_STOP = 571;
    public final static int BLE_TO_APP_ANTI_LOST_START = 572;
    public final static int BLE_TO_APP_ANTI_LOST_STOP = 573;
    public final static int BLE_TO_APP_ONEKEY_SOS = 574;
    public final static int BLE_TO_APP_SENSOR_DATA_NOTICE = 575;
    public final static int BLE_TO_APP_DEVICE_OPERATE = 576;

    // APP Switch BLE
    public final static int SWITCH_APP_STAERT = 600;
    /**
     * Same even-request, odd-reply pattern as IBEACON_: each even value from 600 to 614 is
     * followed by its _REPLY at plus one, for example SWITCH_APP_STAERT 600 and
     * SWITCH_APP_START_REPLY 601.
     */
    public final static int SWITCH_APP_START_REPLY = 601;
    public final static int SWITCH_APP_ING = 602;
    public final static int SWITCH_APP_ING_REPLY = 603;
    public final static int SWITCH_APP_END = 604;
    public final static int SWITCH_APP_END_REPLY = 605;
    public final static int SWITCH_APP_PAUSE = 606;
    public final static int SWITCH_APP_PAUSE_REPLY = 607;
    public final static int SWITCH_APP_RESTORE = 608;
    public final static int SWITCH_APP_RESTORE_REPLY = 609;
    public final static int SWITCH_APP_BLE_PAUSE = 610;
    public final static int SWITCH_APP_BLE_PAUSE_REPLY = 611;
    public final static int SWITCH_APP_BLE_RESTORE = 612;
    public final static int SWITCH_APP_BLE_RESTORE_REPLY = 613;
    public final static int SWITCH_APP_BLE_END = 614;
    public final static int SWITCH_APP_BLE_END_REPLY = 615;

    // BLE Switch APP
    public final static int SWITCH_BLE_START = 620;
    /**
     * The BLE Switch APP block repeats the pairing from 620 to 629 with five request/reply pairs,
     * and it has no counterparts to the SWITCH_APP_BLE_ entries.
     */
    public final static int SWITCH_BLE_START_REPLY = 621;
    public final static int SWITCH_BLE_ING = 622;
    public final static int SWITCH_BLE_ING_REPLY = 623;
    public final static int SWITCH_BLE_END = 624;
    public final static int SWITCH_BLE_END_REPLY = 625;
    public final static int SWITCH_BLE_PAUSE = 626;
    public final static int SWITCH_BLE_PAUSE_REPLY = 627;
    public final static int SWITCH_BLE_RESTORE = 628;
    public final static int SWITCH_BLE_RESTORE_REPLY = 629;



    //json
    public final static int JSON_SET_WEATHER_SWITCH = 150;
    public final static int JSON_SET_SPORT_MODE_SELECT = 151;
    public final static int JSON_SET_WEATHER_DATA = 152;

    /**
     * BIND_CMD_ codes take 200 to 202, between the JSON_SET_ block at 150 and the GET_ block at
     * 300.
     */
    public final static int BIND_CMD_REQUEST = 200;
    public final static int BIND_CMD_REMOVE = 201;
    public final static int BIND_CMD_CONFIRM = 202;

    /**
     * ACTIVITY_SYNC_ codes take 650 to 652, after the SWITCH_BLE_ block ends at 629.
     */
    public final static int ACTIVITY_SYNC_TIMEOUT = 650;
    public final static int ACTIVITY_SYNC_COMPLETE = 651;
    public final static int ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE = 652;
}
