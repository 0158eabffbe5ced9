/*
 * Exposes one facade over a Bluetooth wearable link. Each device operation checks the adapter and
 * the connection, then passes a command to the Protocol or ProtocolSetCmd singletons, or sends a
 * JSON body through Protocol.WriteJsonData, and returns 0 or a negative status code. Settings are
 * mirrored into the local database through DBHelper, or into BleSharedPreferences, mostly keyed by
 * getBindId: the row id of the device whose address is stored as bound. init must run first,
 * because it stores the Context every database call needs and seeds the user row the goal getters
 * read. Stored health summaries are also regrouped here into week, month and year lists.
 */
package com.solmeza.multi.nativeprotocol;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;

import com.google.gson.Gson;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.ble.SendLogListener;
import com.solmeza.multi.cmd.DeviceBaseCommand;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.IBeaconWriteHead;
import com.solmeza.multi.entity.IBeaconWritePassWord;
import com.solmeza.multi.entity.IBeaconWriteUUID;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.SwitchDataAppBleEndReply;
import com.solmeza.multi.entity.SwitchDataAppBlePauseReply;
import com.solmeza.multi.entity.SwitchDataAppBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppPause;
import com.solmeza.multi.entity.SwitchDataAppRestore;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.entity.SwitchDataBleEndReply;
import com.solmeza.multi.entity.SwitchDataBleIngReply;
import com.solmeza.multi.entity.SwitchDataBlePauseReply;
import com.solmeza.multi.entity.SwitchDataBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataBleStartReply;
import com.solmeza.multi.entity.WeatherSetData;
import com.solmeza.multi.entity.WeatherSwitch;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.DaoSession;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.HeartRateMode;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.LongSit;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.UpHandGestrue;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.service.BleConnectService;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.Constant;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.LOGThread;
import com.solmeza.multi.util.TimeUtils;
import com.solmeza.multi.util.XZip;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Used as a shared instance through getInstance(). The constructor is public, but many methods
 * (updateActivityData, the week and month views, setUnBind) call getInstance() themselves, so they
 * act on the shared instance rather than on the one they were invoked on.
 */
public class ProtocolUtils extends DeviceBaseCommand {
    /**
     * Service UUID passed to every scanLeDeviceByService call in the scanDevices overloads, so all
     * three scan variants filter on the same advertised service.
     */
    public static final UUID RX_SERVICE_UUID = UUID
            .fromString("00000af0-0000-1000-8000-00805f9b34fb");
    /**
     * Prefix put in front of most debug log lines so the calls made through this facade can be
     * picked out of the log.
     */
    public static final String TAG = "PROTOCOL_UTILS_GET_SET  ===>  ";
    /**
     * Created lazily by getInstance and never reset, so once created the same object is returned
     * for the life of the process.
     */
    private static ProtocolUtils instance = null;

    Protocol protocol;

    private Context context;

    /**
     * Static, so every instance shares one opened database once getDaoMaster has run.
     */
    private static DaoMaster daoMaster;

    /**
     * Static and cached like daoMaster; getDaoSession creates it at most once.
     */
    private static DaoSession daoSession;

    /**
     * Charset used by setCallEvt and setSmsEvt to turn names, numbers and message text into bytes
     * before they are handed to ProtocolSetCmd.
     */
    private static String CHAR_ENCODE = "UTF-8";
    static {
        // Runs once, when the class is first initialised and before any instance exists. If the
        // native library cannot be found, class initialisation fails with an UnsatisfiedLinkError
        // and no method here becomes usable.
        System.loadLibrary("SolmeZaMulti");
    };

    /**
     * Synchronized so that two threads racing on the first call cannot each build their own
     * instance. The check and the assignment happen under the class lock.
     */
    public static synchronized ProtocolUtils getInstance() {
        if (instance == null) {
            instance = new ProtocolUtils();

        }
        return instance;
    }

    /**
     * Only gathers collaborators and resets the state fields. No Context is stored here, so every
     * DBHelper call and getDaoMaster stay unusable until init supplies one.
     */
    public ProtocolUtils() {
        protocol = Protocol.getInstance();
        mCallBack = null;
        activityDate = 0;
        sTool = BleScanTool.getInstance();
        gson = new Gson();
    }

    /**
     * Must be called once, with a Context, before any database-backed method. The order matters:
     * the context is stored before DBHelper is used, and BleSharedPreferences is initialised
     * before its bind flags are read in the reconnect check at the end.
     */
    public void init(Context context) {


        // Starts a logging thread, named after the current process id, as the first step of
        // start-up.
        new LOGThread("" + android.os.Process.myPid()).start();

        // Stored before the DBHelper calls below and kept for all later DBHelper, DateFormat and
        // getDaoMaster calls.
        this.context = context;
        BleScanTool.getInstance().init(context);
        // Turns on Protocol's callback delivery before the service starts and before any reconnect
        // is issued, so events raised during start-up have somewhere to go.
        Protocol.getInstance().callBackEnable();
        BleSharedPreferences.getInstance().init(context);
        BleManager.init(context);

        // Starts BleConnectService as an ordinary started service. Calling init again issues
        // another startService with the same intent.
        context.startService(new Intent(context, BleConnectService.class));
        // UserInfo
        if (!DBHelper.getInstance(context).isUserInfoSaved(Constants.USER_ID)) {
            // The seeded values are what getSportGoal and getSleepgoal return until the user
            // changes them: sport goal 10000, sleep goal 480, weight 60*100 = 6000, height 175,
            // gender 0. The row is created only when none exists for Constants.USER_ID, so
            // repeated init calls keep the user's edits.
            Userinfos userinfos = new Userinfos();
            userinfos.setUserId(Constants.USER_ID);
            userinfos.setUserName("");
            userinfos.setSportData(10000);
            userinfos.setSleepData(480);
            userinfos.setGender(0);
            userinfos.setWeight(60*100);
            userinfos.setHeight(175);
            DBHelper.getInstance(context).addUserInfo(userinfos);
            DebugLog.d("保存用户信息");
        }

        // Reconnects automatically only when all three hold: a device is bound, auto-connect is
        // allowed, and the adapter is on. This start-up path passes true as reConnect's second
        // argument, while the public reConnect() passes false.
        if (BleSharedPreferences.getInstance().getIsBind()
                && BleSharedPreferences.getInstance().getIsCanConnect()
                && isBluetoothOpen() == SUCCESS) {
            DebugLog.d("reConnect_protocol");
            BleManager
                    .getInstance()
                    .reConnect(
                            BleSharedPreferences.getInstance()
                                    .getBindDeviceAddr(), true);

        }


    }


    /**
     * Opens the database file lazily with DaoMaster.DevOpenHelper on first use and caches the
     * master in the static field. The stored context is used here, so this must not run before
     * init.
     */
    public DaoMaster getDaoMaster() {
        if (null == daoMaster) {
            // The helper is used only to get a writable database; the helper object itself is not
            // kept.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    "blesdk_solmeza.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Returns one cached session built from the master. It creates the master first when needed,
     * so addActivityData can be the first database call after init.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Status codes returned by almost every command method: SUCCESS (0) when the request was
     * issued, or a negative value naming the first failed precondition. They are public and not
     * final, so other code can reassign them.
     */
    public static int BLUETOOTH_NOT_OPEN = -1;
    public static int DEVICE_NOT_CONNECT = -2;
    public static int DEVICE_NO_BLUEETOOTH = -3;
    public static int SUCCESS = 0;
    ProtocalCallBack mCallBack;
    /**
     * Timestamp of the app-started sport exchange. appSwitchDataStart sets it, it is the date key
     * of the ActivityData row created then, and appSwitchDataEnd uses it to find that row again.
     */
    public long activityDate;
    /**
     * 蓝牙扫描工具
     */
    public BleScanTool sTool;

    /**
     * One Gson instance shared by all methods. It serialises command bodies for WriteJsonData, the
     * JSON stored in ActivityData rows and preference strings, and the debug log output.
     */
    private Gson gson;

    /**
     * Same guard as most setters: the command is built only when isAvailable reports SUCCESS.
     * Otherwise the failing status (-1 or -2) is returned and nothing is sent. Unlike the other
     * parameter setters, nothing is stored locally.
     */
    public int setGSensorParam(final GsensorParam gSensorParam) {
        if (isAvailable() == SUCCESS) {
            return ProtocolSetCmd.getInstance().ProtocolSetGSensorParam(
                    gSensorParam);
        } else {
            return isAvailable();
        }
    }

    public int setHRSensorParam(final HrSensorParam hrSensorParam) {
        if (isAvailable() == SUCCESS) {
            return ProtocolSetCmd.getInstance().ProtocolSetHRSensorParam(
                    hrSensorParam);
        } else {
            return isAvailable();
        }

    }

    /**
     * Returns the ProtocolSetCmd status when connected, or the isAvailable code when not. The
     * status is collected in type so both paths share one return.
     */
    public int realTimeSensorDataStatus(
            RealTimeSensorDataStatus realTimeSensorDataStatus) {
        int type;
        if (isAvailable() == SUCCESS) {
            DebugLog.d("setRealTimeSensorDataStatus");
            type = ProtocolSetCmd.getInstance()
                    .ProtocolRealTimeSensorDataStatus(realTimeSensorDataStatus);
        } else {
            type = isAvailable();
        }

        return type;
    }

    public int setMotorParam(final MotorParam motorParam) {
        if (isAvailable() == SUCCESS) {
            return ProtocolSetCmd.getInstance().ProtcolSetMotorParam(motorParam);
        } else {
            return isAvailable();
        }

    }

    /**
     * Issues an app-get event through Protocol.SysEvtSet with both trailing arguments 0. The int
     * returned is the status of issuing the request, not the sensor parameters themselves.
     */
    public int getGSensorParam() {
        if (isAvailable() == SUCCESS) {
            return Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_GET.toIndex(),
                            ProtocolEvt.GET_GSENSOR_PARAM.toIndex(),
                            0,
                            0
                    );
        } else {
            return isAvailable();
        }

    }

    public int getHRSensorParam() {
        if (isAvailable() == SUCCESS) {

            return Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_GET.toIndex(),
                            ProtocolEvt.GET_HR_SENSOR_PARAM.toIndex(),
                            0,
                            0
                    );
        } else {
            return isAvailable();
        }

    }

    /**
     * The adapter is checked first, so with Bluetooth off the result is -1 whatever the link
     * state. Only then is the connection checked, giving -2. Unlike checkBluethoothConection, BLE
     * support is not tested here.
     */
    public int isAvailable() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }
        if (!BleManager.getInstance().isDeviceConnected()) {
            return DEVICE_NOT_CONNECT;
        }
        return SUCCESS;
    }

    /**
     * No isAvailable guard: this reports a link event to the protocol layer, so it is meant to
     * work while the connection is changing.
     */
    public int setConnect() {
        DebugLog.d(TAG + "设置连接事件");
        return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_SET.toIndex(), ProtocolEvt.SET_BLE_EVT_CONNECT.toIndex(), 0, 0);

    }

    public int setDisConnect() {
        DebugLog.d(TAG + "设置断开事件");
        return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_SET.toIndex(), ProtocolEvt.SET_BLE_EVT_DISCONNECT.toIndex(), 0, 0);

    }

    /**
     * Registers the callback with Protocol together with the BleManager singleton. The remove and
     * clear variants below go straight to Protocol and need no manager.
     */
    public void setProtocalCallBack(ProtocalCallBack callBack) {
        BleManager bleManager = BleManager.getInstance();
        Protocol.getInstance().setProtocalCallBack(callBack,bleManager);
    }

    public void removeProtocalCallBack(ProtocalCallBack callBack) {
        Protocol.getInstance().removeCallBack(callBack);
    }

    public void clearProtocalCallBack() {
        Protocol.getInstance().clearCallBack();
    }

    /**
     * Same registration pattern as setProtocalCallBack, but for commission callbacks, which
     * Protocol keeps apart from protocol callbacks.
     */
    public void setCommissionCallBack(CommissionCallBack callBack) {
        BleManager bleManager = BleManager.getInstance();
        Protocol.getInstance().setCommissionCallBack(callBack, bleManager);
    }

    public void removeCommissionCallBack(CommissionCallBack callBack) {
        Protocol.getInstance().removeCommissionCallBack(callBack);
    }

    public void clearCommissionCallBack() {
        Protocol.getInstance().clearCommissionCallBack();
    }

    public void setBleListener(AppBleListener listener) {
        BleManager.getInstance().setBleListener(listener);
    }

    public void removeListener(AppBleListener listener) {
        BleManager.getInstance().removeListener(listener);
    }

    public void clearListener() {
        BleManager.getInstance().clearListener();
    }

    /**
     * Scan listeners live on the BleScanTool held in sTool, not on BleManager, so they are managed
     * separately from the connection listeners above.
     */
    public void setScanDeviceListener(BleScanTool.ScanDeviceListener listener) {
        sTool.addScanDeviceListener(listener);
    }

    public void removeScanDeviceListener(BleScanTool.ScanDeviceListener listener) {
        sTool.removeScanDeviceListener(listener);
    }

    public void clearScanDeviceListener() {
        sTool.clearScanDeviceListener();
    }

    /**
     * 获取BindId
     */
    public long getBindId() {
        // Looks up the device row by the bound address in BleSharedPreferences and returns its id.
        // The lookup result is dereferenced without a check, so nearly every database-backed
        // method here depends on a row existing for that address, normally created through
        // addUserDeivce.
        UserDeivce userDeivce = DBHelper.getInstance(context).getIdByMac(
                BleSharedPreferences.getInstance().getBindDeviceAddr());
        return userDeivce.getId();
    }

    /**
     * 获取设备的绑定状态
     */
    public boolean getBindStatus() {
        DebugLog.d(TAG + "获取绑定状态");
        return BleSharedPreferences.getInstance().getIsBind();
    }

    /**
     * 获取设备日志信息
     */
    public void getLog() {
        // Writes a fixed 20-byte frame through writeForce, with only its first two bytes set and
        // the rest left zero. There is no isAvailable check, so the status of the write is not
        // reported to the caller.
        DebugLog.d(TAG + "获取设备日志");
        byte[] data = new byte[20];
        data[0] = (byte) 0x21;
        data[1] = (byte) 0x06;
        BleManager.getInstance().writeForce(data);
    }

    /**
     * 发送本地日志信息
     */
    public void sendLog(final Context context,
                        final SendLogListener sendLogListener) {
        // Zips the app's log folder to external storage and, once zipping finishes, offers to
        // share the archive through an email-style chooser. The listener is told first, then the
        // chooser is started from the given context.
        DebugLog.d(TAG + "发送本地log日志");

        // Any existing archive path is removed before the new archive is written to the same
        // location.
        File destDir = new File(Environment.getExternalStorageDirectory()
                + "/logzip");
        if (destDir.exists()) {
            destDir.delete();
        }
        try {
            XZip zip = new XZip();
            // The callback is registered before ZipFolder is called, so it is in place whether
            // ZipFolder completes synchronously or reports later.
            zip.OnZip(new XZip.Zip() {
                @Override
                public void onFinish() {
                    sendLogListener.onFinish();
                    File file = Environment.getExternalStorageDirectory();
                    File sdCardFile = new File(file, "logzip");
                    String[] tos = {"logs@vendor.example"};
                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                    // message/rfc822 restricts the chooser to email-capable apps, and the archive
                    // is attached as EXTRA_STREAM through a file Uri.
                    mIntent.setType("message/rfc822");
                    mIntent.putExtra(Intent.EXTRA_EMAIL, tos);
                    mIntent.putExtra(Intent.EXTRA_SUBJECT, "android_log");
                    mIntent.putExtra(Intent.EXTRA_TEXT, "日志");
                    mIntent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(sdCardFile));
                    context.startActivity(Intent.createChooser(mIntent,
                            "Select Application"));
                }
            });
            // Compresses Constant.APP_ROOT_PATH into the logzip location; onFinish above then
            // shares that path.
            zip.ZipFolder(Constant.APP_ROOT_PATH,
                    Environment.getExternalStorageDirectory() + "/logzip");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 添加设备
     */
    public void addUserDeivce(String mac) {
        // Adds a device row for the given MAC under the fixed user id, but only when no row with
        // the same address exists yet. Calling it twice with one MAC stores one row, which keeps
        // getBindId's lookup unambiguous.
        DebugLog.d(TAG + "添加设备:" + mac);
        DebugLog.d("addUserDeivce" + mac);
        if (DBHelper.getInstance(context).isUserDeivceSaved(Constants.USER_ID)) {
            List<UserDeivce> deivces = DBHelper.getInstance(context).getAllUserDeivce(Constants.USER_ID);
            boolean isSavaed = false;
            // Scans the whole list without breaking early. Comparison is String.equals, so
            // addresses that differ only in letter case count as different devices.
            for (int i = 0; i < deivces.size(); i++) {
                if (deivces.get(i).getMacAddress().equals(mac)) {
                    isSavaed = true;
                }
            }
            if (!isSavaed) {
                UserDeivce deivce = new UserDeivce();
                deivce.setUserId(Constants.USER_ID);
                deivce.setMacAddress(mac);
                DBHelper.getInstance(context).addUserDeivce(deivce);
            }
        } else {
            UserDeivce deivce = new UserDeivce();
            deivce.setUserId(Constants.USER_ID);
            deivce.setMacAddress(mac);
            DBHelper.getInstance(context).addUserDeivce(deivce);
            DebugLog.d("addUserDeivce" + deivce.toString());
        }

    }

    /**
     * 设置用户信息
     */
    public int setUserinfo(String userName, int year, int month, int day,
                           int weight, int height, int gender) {
        // Builds a new profile from the arguments. The local row is written only when the device
        // is connected: it is inserted if absent, otherwise updated with the stored goals carried
        // over. The profile is then sent with ProtocolSetCmd.
        DebugLog.d(TAG + "设置用户信息userName = " + userName + "year = " + year
                + "month = " + month + "day = " + day + "weight = " + weight
                + "gender = " + gender);
        int type;

        final Userinfos userinfos = new Userinfos();
        userinfos.setUserId(Constants.USER_ID);
        userinfos.setUserName(userName);
        userinfos.setYear(year);
        userinfos.setMonth(month);
        userinfos.setDay(day);
        userinfos.setWeight(weight);
        userinfos.setHeight(height);
        userinfos.setGender(gender);

        // When the device is not connected neither the database nor the device is touched, so an
        // offline edit is lost and only the status code is returned.
        if (isAvailable() == SUCCESS) {
            if (!DBHelper.getInstance(context).isUserInfoSaved(Constants.USER_ID)) {
                DBHelper.getInstance(context).addUserInfo(userinfos);
            } else {
                // the saved row holds the goals too: keep them
                userinfos.setSportData(getSportGoal());
                userinfos.setSleepData(getSleepgoal());
                DBHelper.getInstance(context).upDataUserInfo(userinfos);
            }
            // Sends the same object that was stored, so the goals copied from the database travel
            // with the profile too.
            type = ProtocolSetCmd.getInstance().ProtocolSetUserInfo(userinfos);

        } else {
            type = isAvailable();
        }
        return type;
    }

    /**
     * 设置用户信息
     */
    public int setUserinfo(Userinfos infos) {
        // Profile setter for a ready-made object. For an existing row it copies only name, birth
        // date, weight, height and gender onto the saved row, so every other saved field, goals
        // included, survives the update.
        DebugLog.d(TAG + "设置用户信息" + gson.toJson(infos));
        int type;
        if (isAvailable() == SUCCESS) {
            if (!DBHelper.getInstance(context).isUserInfoSaved(Constants.USER_ID)) {
                // On first save the caller's object is stamped with the fixed user id and stored
                // as is, so the id it carried before is overwritten.
                infos.setUserId(Constants.USER_ID);
                DBHelper.getInstance(context).addUserInfo(infos);
            } else {
                Userinfos saved = DBHelper.getInstance(context).getUserInfo(Constants.USER_ID);
                saved.setUserName(infos.getUserName());
                saved.setYear(infos.getYear());
                saved.setMonth(infos.getMonth());
                saved.setDay(infos.getDay());
                saved.setWeight(infos.getWeight());
                saved.setHeight(infos.getHeight());
                saved.setGender(infos.getGender());
                DBHelper.getInstance(context).upDataUserInfo(saved);
            }
            // The caller's object is sent, not the merged row, so any goal fields it carries go to
            // the device even though the database keeps the saved goals.
            type = ProtocolSetCmd.getInstance().ProtocolSetUserInfo(infos);

        } else {
            type = isAvailable();
        }
        return type;
    }

    /***
     * 获取用户信息
     */
    public Userinfos getUserinfos() {
        // Reads the profile for the fixed user id. init seeds this row, and the goal getters and
        // setters below dereference the result without a null check.
        return DBHelper.getInstance(context).getUserInfo(Constants.USER_ID);
    }

    /***
     * app主动发送同步运动数据连接
     */
    public int startSyncActivityData() {
        DebugLog.d(TAG + "同步活动数据");
        // Starts activity sync through Protocol without the isAvailable guard, so Protocol decides
        // what happens when no device is connected.
        return Protocol.getInstance().startSyncActivityData();

    }

    /***
     * 停止app同步活动连接
     */
    public int stopSyncActivityData() {
        DebugLog.d(TAG + "停止同步活动数据");
        return Protocol.getInstance().stopSyncActivityData();

    }

    /***
     * 获取正在同步状态
     */
    public boolean getSyncActivityDataStatus() {
        DebugLog.d(TAG + "获取同步状态");
        return Protocol.getInstance().getSyncActivityDataStatus();

    }

    /***
     * 获取从设备端同步过来的连接活动数据
     */
    public ActivityData getActivityRecord(long date) {
        // Returns the raw ActivityData row for the bound device and an exact date stamp, or null
        // when there is none. appSwitchDataEnd relies on this to find the row that
        // appSwitchDataStart created.
        return DBHelper.getInstance(context).getActivityData(getBindId(), date);

    }

    /***
     * 获取从设备端同步过来的活动数据
     */
    public SportData getActivityData(long date) {
        // Same lookup as getActivityRecord, but the row's JSON text is parsed back into a
        // SportData. A missing row gives null rather than an empty object.
        ActivityData activityData = DBHelper.getInstance(context).getActivityData(getBindId(), date);
        if (null != activityData) {
            return gson.fromJson(activityData.getActivityData(),
                    SportData.class);
        } else
            return null;
    }

    /***
     * 设置活动数据
     */
    public void setActivityData(ActivityData data) {

        // Always overwrites the row's device id with the current bind id before inserting, so a
        // row built for another device is filed under the bound one.
        data.setDId(getBindId());
        DBHelper.getInstance(context).addActivityData(data);

    }

    public void addActivityData(SportData sportData) {

        // Builds the row from the SportData's own date and inserts it straight through the DAO
        // session rather than DBHelper. The same key can therefore be inserted twice;
        // updateActivityData deletes first to avoid that.
        ActivityData data = new ActivityData(getBindId(),
                sportData.getDate(), gson.toJson(sportData));
        getDaoSession().getActivityDataDao().insert(data);

    }

    public void deleteActivityData(long date) {
        DBHelper.getInstance(context).deleteActivityData(getBindId(), date);
    }

    public void updateActivityData(ActivityData data) {
        // Replaces a row in two steps: delete by the row's date, then insert it again through
        // setActivityData. Both go through getInstance(), and the delete must come first or the
        // date would hold two rows.
        getInstance().deleteActivityData(data.getDate());
        getInstance().setActivityData(data);
    }

    public List<SportData> getAllActivityData() {
        // Parses every stored row of the bound device into SportData, keeping only entries with a
        // non-zero year, month and day. It returns null both when nothing is stored and when every
        // entry was filtered out, never an empty list.
        List<ActivityData> list = DBHelper.getInstance(context).getAllActivityData(getBindId());
        if (list != null && list.size() > 0) {
            List<SportData> sportDatas = new ArrayList<SportData>();
            for (int i = 0; i < list.size(); i++) {
                SportData sportData = gson.fromJson(list.get(i).getActivityData(), SportData.class);
                // entries without a complete date are skipped
                if (sportData.getYear() != 0 && sportData.getMonth() != 0 && sportData.getDay() != 0) {
                    sportDatas.add(sportData);
                }

            }
            if (sportDatas.size() > 0) {
                return sportDatas;
            } else {
                return null;
            }

        } else {
            return null;
        }
    }

    public List<SportData> getSportDataByDate(int year, int month, int day) {
        DebugLog.d(TAG+"根据日期获取活动数据" + "year=" + year + "month=" + month +"day=" + day);
        List<SportData> sportDatas = null;
        // The window covers the whole day, from 0:00:00 to 23:59:59 as converted by
        // TimeUtils.dateToStamp. Unlike getAllActivityData, rows are not filtered on incomplete
        // dates, and an empty result gives null.
        long startTime = TimeUtils.dateToStamp(year, month, day, 0, 0, 0);
        long endTime = TimeUtils.dateToStamp(year, month, day, 23, 59, 59);
        List<ActivityData> list = DBHelper.getInstance(context).getActivityDataByDate(getBindId(), startTime, endTime);
        if (list != null && list.size() > 0) {
            sportDatas = new ArrayList<SportData>();
            for (int i = 0; i < list.size(); i++) {
                SportData sportData = gson.fromJson(
                        list.get(i).getActivityData(), SportData.class);
                sportDatas.add(sportData);
            }
            return sportDatas;
        } else {
            return null;
        }
    }

    public void upDateSportDataIsUpLoad(long date, boolean isUpLoad) {
        // Read-modify-write on the stored JSON: parse it, change the upload flag, serialise it
        // back, then replace the row through updateActivityData. When no row matches the date,
        // nothing happens.
        ActivityData activityData = DBHelper.getInstance(context).getActivityData(getBindId(), date);
        if (activityData != null) {
            SportData sportData = gson.fromJson(activityData.getActivityData(),SportData.class);
            sportData.setUpLoad(isUpLoad);
            activityData.setActivityData(gson.toJson(sportData));
            updateActivityData(activityData);
        }
    }

    public boolean isSportDataUpLoad(long date) {
        // Reports false both for a row not yet uploaded and for a date with no row, so the two
        // cases cannot be told apart here.
        ActivityData activityData = DBHelper.getInstance(context).getActivityData(getBindId(), date);
        if (activityData != null) {
            SportData sportData = gson.fromJson(activityData.getActivityData(),SportData.class);
            return sportData.isUpLoad();
        }
        return false;
    }

    /***
     * APP发送交换运动数据进入开始
     */
    public int appSwitchDataStart(SwitchDataAppStart switchdataappstart) {
        // Opens an app-started sport exchange. It computes the session's date key, stores it in
        // preferences and in activityDate, inserts a SportData row for it, and then sends the
        // start message. The row exists before the device answers, so the later Ing and End steps
        // can find it.
        DebugLog.d(TAG + "app发送交换运动数据开始：" + gson.toJson(switchdataappstart));
        // Year and month come from TimeUtils, but day, hour, minute and second come from the
        // message. A message with day 5 and time 7:30:00 therefore keys the session to the 5th of
        // the current month at 07:30:00.
        activityDate = TimeUtils.dateToStamp(TimeUtils.getYear(),
                TimeUtils.getMonth(), switchdataappstart.getDay(),
                switchdataappstart.getHour(),
                switchdataappstart.getMinute(),
                switchdataappstart.getSecond());
        // Kept in preferences as well as in the field; this path only writes it.
        BleSharedPreferences.getInstance().setAppStart(activityDate);
        SportData sportData = new SportData();
        sportData.setdId(getBindId());
        sportData.setDate(activityDate);
        sportData.setYear(TimeUtils.getYear());
        sportData.setMonth(TimeUtils.getMonth());
        sportData.setDay(switchdataappstart.getDay());
        sportData.setHour(switchdataappstart.getHour());
        sportData.setMinute(switchdataappstart.getMinute());
        sportData.setSecond(switchdataappstart.getSecond());
        sportData.setType(switchdataappstart.getSportType());
        // Stores the SportData as JSON, using the same key as the row date, so
        // getActivityRecord(activityDate) finds exactly this row later.
        DBHelper.getInstance(context).addActivityData(new ActivityData(getBindId(), activityDate, gson.toJson(sportData)));
        DebugLog.d("activityDate=" + activityDate);
        // The start message itself is serialised to JSON, converted to bytes and sent under the
        // SWITCH_APP_STAERT event index. The database insert above happens whatever this send
        // returns.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchdataappstart)),
                ProtocolEvt.SWITCH_APP_STAERT.toIndex());

    }

    /**
     * Returns the key set by the last appSwitchDataStart on this instance, or 0 if none has run
     * since construction.
     */
    public long getActivityDataTime() {
        DebugLog.d("activityTime=" + activityDate);
        return activityDate;
    }

    /***
     * APP发送交换运动数据
     */
    public int appSwitchDataIng(SwitchDataAppIng switchdataappIng) {
        DebugLog.d(TAG + "app发送交换运动数据" + gson.toJson(switchdataappIng));

        // Progress updates are only forwarded. Unlike start and end, nothing is written to the
        // database here.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(switchdataappIng)),
                ProtocolEvt.SWITCH_APP_ING.toIndex());

    }

    /***
     * APP发送交换运动数据结束
     */
    public int appSwitchDataEnd(SwitchDataAppEnd switchdataappEnd) {
        DebugLog.d(TAG + "app发送交换运动数据结束" + gson.toJson(switchdataappEnd));
        // Depends on appSwitchDataStart having set activityDate in this instance. Otherwise record is
        // null and this throws.
        ActivityData record = getInstance().getActivityRecord(activityDate);
        SportData sportData = gson.fromJson(record.getActivityData(), SportData.class);
        // Only the save flag from the end message is copied into the stored SportData; the rest of
        // the record is kept.
        sportData.setIsSave(switchdataappEnd.getIs_save());
        record.setActivityData(gson.toJson(sportData));
        // Persists the changed JSON with delete-then-insert before the end message is sent.
        updateActivityData(record);
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(switchdataappEnd)),
                ProtocolEvt.SWITCH_APP_END.toIndex());

    }

    /***
     * ble设备发送交换运动数据开始
     */
    public int bleSwitchDataStart(SwitchDataBleStartReply switchDataBleStartReply) {
        DebugLog.d(TAG + "ble设备发送交换运动数据开始"
                + gson.toJson(switchDataBleStartReply));

        // Sends the app's reply to the device's start message; no database row is touched on this
        // path.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataBleStartReply)),
                ProtocolEvt.SWITCH_BLE_START_REPLY.toIndex());

    }

    /***
     * ble设备发送交换运动数据
     */
    public int bleSwitchDataIng(SwitchDataBleIngReply switchDataBleIngReply) {
        DebugLog.d(TAG + "ble设备发送交换运动数据"
                + gson.toJson(switchDataBleIngReply));

        // Uses the session key held by Protocol, not this class's activityDate, so device-led
        // exchanges follow Protocol's timing. The row is read before it is deleted on the next
        // line, otherwise its JSON would be lost.
        ActivityData record = getInstance().getActivityRecord(Protocol.getInstance().getActivityDataTime());
        getInstance().deleteActivityData(Protocol.getInstance().getActivityDataTime());
        SportData sportData = gson.fromJson(record.getActivityData(), SportData.class);
        // Only the distance from the device's update is merged into the stored SportData before
        // the row is inserted again through setActivityData.
        sportData.setDistance(switchDataBleIngReply.getDistance());
        record.setActivityData(gson.toJson(sportData));
        getInstance().setActivityData(record);
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataBleIngReply)),
                ProtocolEvt.SWITCH_BLE_ING_REPLY.toIndex());

    }

    /***
     * ble设备发送交换运动数据结束
     */
    public int bleSwitchDataEnd(SwitchDataBleEndReply switchDataBleEndReply) {
        DebugLog.d(TAG + "ble设备发送交换运动数据结束"
                + gson.toJson(switchDataBleEndReply));

        // Reply to the device's end message; unlike appSwitchDataEnd, the stored SportData is not
        // changed.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataBleEndReply)),
                ProtocolEvt.SWITCH_BLE_END_REPLY.toIndex());

    }

    /***
     * app暂停交换数据
     */
    public int appSwitchPause(SwitchDataAppPause switchDataAppPause) {
        DebugLog.d(TAG + "app暂停交换数据 " + gson.toJson(switchDataAppPause));
        // Pause and restore only forward the message. Nothing in the stored SportData changes, so
        // the database row keeps its state throughout.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataAppPause)),
                ProtocolEvt.SWITCH_APP_PAUSE.toIndex());

    }

    /***
     * app恢复交换数据
     */
    public int appSwitchRestore(SwitchDataAppRestore switchDataAppRestore) {
        DebugLog.d(TAG + "app恢复交换数据 " + gson.toJson(switchDataAppRestore));
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataAppRestore)),
                ProtocolEvt.SWITCH_APP_RESTORE.toIndex());

    }

    /***
     * 回复ble请求暂停
     */
    public int bleSwitchPauseReply(SwitchDataBlePauseReply switchDataBlePauseReply) {
        DebugLog.d(TAG + "回复ble请求暂停 "
                + gson.toJson(switchDataBlePauseReply));
        // Answers a pause request raised by the device; the body is the caller's reply object
        // serialised as is.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataBlePauseReply)),
                ProtocolEvt.SWITCH_BLE_PAUSE_REPLY.toIndex());

    }

    /***
     * 回复ble请求恢复
     */
    public int bleSwitchRestoreReply(SwitchDataBleRestoreReply switchDataBleRestoreReply) {
        DebugLog.d(TAG + "回复ble请求恢复" + gson.toJson(switchDataBleRestoreReply));
        // Answers a restore request raised by the device, using the same JSON path as the other
        // replies.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(switchDataBleRestoreReply)),
                ProtocolEvt.SWITCH_BLE_RESTORE_REPLY.toIndex());

    }

    /***
     * 回复ble通知app暂停交换数据
     */
    public int bleSwitchAppPause(SwitchDataAppBlePauseReply switchDataAppBlePauseReply) {
        DebugLog.d(TAG + "回复ble通知app暂停交换数据"
                + gson.toJson(switchDataAppBlePauseReply));
        // Acknowledges the device's pause notice. The event index is written with its fully
        // qualified name, but it is the same ProtocolEvt enum used elsewhere.
        return Protocol
                .getInstance()
                .WriteJsonData(
                        ByteDataConvertUtil.getJsonByte(gson
                                .toJson(switchDataAppBlePauseReply)),
                        com.solmeza.multi.nativeprotocol.ProtocolEvt.SWITCH_APP_BLE_PAUSE_REPLY
                                .toIndex());

    }

    /***
     * 回复ble通知app恢复交换数据
     */
    public int bleSwitchAppRestore(SwitchDataAppBleRestoreReply switchDataAppBleRestoreReply) {
        DebugLog.d(TAG + "回复ble通知app恢复交换数据"
                + gson.toJson(switchDataAppBleRestoreReply));
        // Acknowledges the device's restore notice in the same way as the pause acknowledgement
        // above.
        return Protocol
                .getInstance()
                .WriteJsonData(
                        ByteDataConvertUtil.getJsonByte(gson
                                .toJson(switchDataAppBleRestoreReply)),
                        com.solmeza.multi.nativeprotocol.ProtocolEvt.SWITCH_APP_BLE_RESTORE_REPLY
                                .toIndex());

    }

    /***
     * 回复ble通知app结束交换数据
     */
    public int bleSwitchAppEnd(SwitchDataAppBleEndReply switchDataAppBleEndReply) {
        DebugLog.d(TAG + "回复ble通知app结束交换数据"
                + gson.toJson(switchDataAppBleEndReply));
        // Acknowledges the device's end notice. Unlike appSwitchDataEnd, no ActivityData row is
        // updated here.
        return Protocol
                .getInstance()
                .WriteJsonData(
                        ByteDataConvertUtil.getJsonByte(gson
                                .toJson(switchDataAppBleEndReply)),
                        com.solmeza.multi.nativeprotocol.ProtocolEvt.SWITCH_APP_BLE_END_REPLY
                                .toIndex());

    }

    public int setSportMode(final SportModeSelectBool sportModeSelectBool) {
        DebugLog.d(TAG + "设置运动模式" + gson.toJson(sportModeSelectBool));
        // The selection is saved to preferences before sending and without any connection check,
        // so getSportModeSelectBool returns it even when the send fails.
        BleSharedPreferences.getInstance().setSportMode(gson.toJson(sportModeSelectBool));
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson
                        .toJson(sportModeSelectBool)),
                ProtocolEvt.JSON_SET_SPORT_MODE_SELECT.toIndex());
    }

    public SportModeSelectBool getSportModeSelectBool() {
        DebugLog.d("TAG"  + "获取运动模式：" + gson.fromJson(BleSharedPreferences.getInstance().getSportMode(), SportModeSelectBool.class));
        // With nothing stored the result is null instead of a default selection. The stored JSON
        // is parsed once more for the log line above.
        if (BleSharedPreferences.getInstance().getSportMode().equals("")) {
            return null;
        } else {
            return gson.fromJson(
                    BleSharedPreferences.getInstance().getSportMode(),
                    SportModeSelectBool.class);
        }
    }

    public int setWeather(WeatherSetData weatherSetData) {
        DebugLog.d(TAG + "设置天气" + gson.toJson(weatherSetData));
        // negative temperatures are sent as their magnitude with bit 7 set
        if (weatherSetData.getTemp() < 0) {
            // The caller's object is changed in place. For example, a temperature of -5 becomes 5,
            // then 5 | 0x80 = 133, and 133 is what is serialised and sent. Non-negative values
            // pass through unchanged.
            int temp = weatherSetData.getTemp();
            temp = -temp;
            temp |= 0X80;
            weatherSetData.setTemp(temp);
        }

        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(weatherSetData)),
                ProtocolEvt.JSON_SET_WEATHER_DATA.toIndex());
    }

    public int setWeatherOnOff(Boolean isOpen) {
        DebugLog.d(TAG + "设置天气开关" + gson.toJson(isOpen));
        // Wraps the flag in a WeatherSwitch body. It is stored in preferences before sending,
        // whatever the link state.
        WeatherSwitch weatherSwitch = new WeatherSwitch();
        weatherSwitch.on_off = isOpen;
        BleSharedPreferences.getInstance().setWeatherSwitch(isOpen);
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(weatherSwitch)),
                ProtocolEvt.JSON_SET_WEATHER_SWITCH.toIndex());
    }

    public boolean getWeatherOnOff() {
        // Reads the preference written by setWeatherOnOff; nothing is asked of the device.
        return BleSharedPreferences.getInstance().getWeatherSwitch();
    }

    public int setDisturbMode(DoNotDisturb donotdisturb) {
        DebugLog.d(TAG + "设置勿扰模式" + gson.toJson(donotdisturb));
        int type;
        if (isAvailable() == SUCCESS) {
            // Stamps the caller's object with the bind id and stores it, but only when connected.
            // Offline, neither the database nor the device changes.
            donotdisturb.setDId(getBindId());
            DBHelper.getInstance(context).addDoNotDisturb(donotdisturb);
            type = ProtocolSetCmd.getInstance().ProtocolSetDoNotDisturb(donotdisturb);
        } else {
            type = isAvailable();
        }
        return type;

    }

    public DoNotDisturb getDoNotDisturb() {
        DoNotDisturb donotdisturb;
        // When no row is stored for the bound device, a fixed default object is built instead, so
        // callers never get null here.
        if (DBHelper.getInstance(context).getDoNotDisturb(getBindId()) != null) {
            donotdisturb = DBHelper.getInstance(context).getDoNotDisturb(
                    getBindId());
        } else {
            donotdisturb = new DoNotDisturb(0L, false, 23, 0, 7, 0);
        }
        return donotdisturb;
    }

    /**
     * Sends a OneKeySos command. The preference is updated only when the device is connected, in
     * step with the send.
     */
    public int setSos(Boolean onoff) {
        DebugLog.d(TAG + "紧急呼叫" + gson.toJson(onoff));
        int type;
        if (isAvailable() == SUCCESS) {
            OneKeySos oneKeySos = new OneKeySos();
            oneKeySos.setOnOff(onoff);
            BleSharedPreferences.getInstance().setSos(onoff);
            type = ProtocolSetCmd.getInstance().ProtocolSetOneKeySos(oneKeySos);
        } else {
            type = isAvailable();
        }
        return type;

    }

    public boolean getSos() {

        // Reads only the preference set by setSos; the device is not queried.
        return BleSharedPreferences.getInstance().getSos();
    }

    public int setHandMode(int hand) {
        DebugLog.d(TAG + "设置左右手" + gson.toJson(hand));
        int type;
        if (isAvailable() == SUCCESS) {
            // Creates the row keyed by the bind id, stores it, then sends it. Offline calls change
            // nothing.
            HandParam handParam = new HandParam(getBindId(), hand);
            DBHelper.getInstance(context).addHandMode(handParam);
            type = ProtocolSetCmd.getInstance().ProtocolSetHandParam(handParam);
        } else {
            type = isAvailable();
        }
        return type;

    }

    public int getHandMode() {
        int hand;
        // Falls back to Constants.HAND_MODE_LEFT when no hand setting has been stored for the
        // bound device.
        if (DBHelper.getInstance(context).getHandMode(getBindId()) != null) {
            hand = DBHelper.getInstance(context).getHandMode(getBindId())
                    .getHand();
        } else {
            hand = Constants.HAND_MODE_LEFT;
        }
        return hand;

    }

    public int setDisplayMode(int mode) {
        DebugLog.d(TAG + "设置屏幕模式（横竖）" + mode);
        int type;
        if (isAvailable() == SUCCESS) {
            // Same connected-only store-then-send pattern as setHandMode, but for the screen
            // orientation.
            DisplayMode displayMode = new DisplayMode(getBindId(), mode);
            DBHelper.getInstance(context).addScreenMode(displayMode);
            type = ProtocolSetCmd.getInstance().ProtocolSetDispLayMode(displayMode);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int getDisplayMode() {
        int mode;
        // Falls back to Constants.HORIZONTAL_SCREEN_MODE when nothing is stored for the bound
        // device.
        if (DBHelper.getInstance(context).getScreenMode(getBindId()) != null) {
            mode = DBHelper.getInstance(context).getScreenMode(getBindId()).getMode();
        } else {
            mode = Constants.HORIZONTAL_SCREEN_MODE;
        }
        return mode;
    }

    public int scanDevices(boolean enable) {
        // Starts or stops a service-filtered scan with a fixed timeout argument of 8000. When no
        // scan is running and enable is false, nothing is called at all. SUCCESS is returned
        // whenever checkBluethoothConection passes, not whether a scan actually started.
        DebugLog.d(TAG + "扫描蓝牙设备" + enable);
        int type;
        if (checkBluethoothConection() == SUCCESS) {
            // Stopping only needs a call when a scan is already running. Starting is issued in
            // both branches, so a running scan receives another start request.
            if (!sTool.isScanning()) {
                if (enable) {
                    sTool.scanLeDeviceByService(true, RX_SERVICE_UUID, 8000);
                }

            } else {
                if (enable) {
                    sTool.scanLeDeviceByService(true, RX_SERVICE_UUID, 8000);
                } else {
                    sTool.scanLeDeviceByService(false, RX_SERVICE_UUID, 8000);
                }

            }
            type = SUCCESS;
        } else {
            type = checkBluethoothConection();
        }
        return type;

    }

    public int scanDevices(boolean enable, long timeout) {
        // Same branching as the fixed-timeout overload, with the caller's timeout passed through
        // to every scanLeDeviceByService call.
        DebugLog.d(TAG + "扫描蓝牙设备" + enable);
        int type;
        if (checkBluethoothConection() == SUCCESS) {
            if (!sTool.isScanning()) {
                if (enable) {
                    DebugLog.d("scanDevices1");
                    sTool.scanLeDeviceByService(true, RX_SERVICE_UUID, timeout);
                }

            } else {
                if (enable) {
                    DebugLog.d("scanDevices2");
                    sTool.scanLeDeviceByService(true, RX_SERVICE_UUID, timeout);
                } else {
                    DebugLog.d("scanDevices3");
                    sTool.scanLeDeviceByService(false, RX_SERVICE_UUID, timeout);
                }

            }
            type = SUCCESS;
        } else {
            type = checkBluethoothConection();
        }
        return type;

    }

    public int scanDevices() {
        // Forces a fresh scan: the current one is stopped first, and a new scan is started only if
        // the tool then reports it is not scanning.
        DebugLog.d(TAG + "扫描蓝牙设备");
        int type;

        if (checkBluethoothConection() == SUCCESS) {
            sTool.scanLeDeviceByService(false, RX_SERVICE_UUID, 8000);
            if (!sTool.isScanning()) {
                sTool.scanLeDeviceByService(true, RX_SERVICE_UUID, 8000);
            }
            type = SUCCESS;
        } else {
            type = checkBluethoothConection();
        }
        return type;
    }

    private int checkBluethoothConection() {
        // Check used by the scan methods. Adapter state comes first, then BLE support, so a phone
        // without BLE but with the adapter off reports -1 rather than -3. The connection is not
        // checked, because scanning happens before a connection.
        if (!sTool.isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        } else if (!sTool.isSupportBLE()) {
            return DEVICE_NO_BLUEETOOTH;
        } else {
            return SUCCESS;
        }
    }


    public void setCanConnect(boolean isConnect) {
        DebugLog.d(TAG + "设置为自动连接");
        // Only sets the preference that init reads when deciding whether to reconnect; the current
        // connection is not touched.
        BleSharedPreferences.getInstance().setIsCanConnect(isConnect);
    }


    public boolean canScan() {
        DebugLog.d(TAG + "是否正在扫描设备");
        // Reports whether the scan tool is currently scanning.
        return sTool.isScanning();
    }

    public int isBluetoothOpen() {
        // Adapter-only check, used before connect and reconnect, where no connection can exist
        // yet.
        if (!BleScanTool.getInstance().isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }


    public int getFunctionInfos() {
        DebugLog.d(TAG + "获取功能列表");
        int type;
        if (isAvailable() == SUCCESS) {
            // Asks the device for its function table. The answer is not returned here;
            // addFunctionInfos and getFunctionInfosByDb store and read a copy in preferences.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_GET.toIndex(),
                            ProtocolEvt.GET_FUNC_TABLE.toIndex(),
                            0,
                            0
                    );

        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setDefaultConfig() {
        DebugLog.d(TAG + "恢复默认设置");
        int type;
        if (isAvailable() == SUCCESS) {
            // Asks the device to restore its default configuration. Nothing stored locally is
            // reset by this call.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.SET_CMD_DEFAULT_CONFIG.toIndex(),
                            0,
                            0);

        } else {
            type = isAvailable();
        }
        return type;

    }


    public FunctionInfos getFunctionInfosByDb() {
        FunctionInfos functionInfos = null;
        // The function table is kept as JSON in preferences, not in the database. With nothing
        // stored, null is returned.
        if (!BleSharedPreferences.getInstance().getFunctionInfos().equals("")) {
            functionInfos = gson.fromJson(
                    BleSharedPreferences.getInstance().getFunctionInfos(),
                    FunctionInfos.class);
        }
        return functionInfos;
    }

    public void addFunctionInfos(FunctionInfos functionInfos) {
        // Replaces the stored JSON as a whole; there is no merging with an earlier table.
        BleSharedPreferences.getInstance().setFunctionInfos(
                gson.toJson(functionInfos));
    }

    public int reConnect() {
        int type;
        DebugLog.d(TAG + "重新连接");
        if (isBluetoothOpen() == SUCCESS) {
            // Reconnects to the address stored as bound, with false as the second argument, unlike
            // the true that init passes.
            BleManager
                    .getInstance()
                    .reConnect(
                            BleSharedPreferences.getInstance()
                                    .getBindDeviceAddr(), false);
            // The returned code is the adapter state checked again after the call, so SUCCESS says
            // nothing about whether the link actually came up.
            type = isBluetoothOpen();
        } else {
            type = BLUETOOTH_NOT_OPEN;
        }
        return type;
    }


    public int connect(String address) {
        int type;
        DebugLog.d(TAG + "连接" + "  MAC:" + address);
        if (isBluetoothOpen() == SUCCESS) {
            // Connects to the given address without marking it as bound. The result again only
            // reports whether the adapter is on.
            BleManager.getInstance().connect(address);
            type = isBluetoothOpen();
        } else {
            type = BLUETOOTH_NOT_OPEN;
        }
        return type;
    }

    public int getDeviceInfo() {
        DebugLog.d(TAG + "获取设备信息");
        int type;
        if (isAvailable() == SUCCESS) {
            // Requests device information from the device; the reply is stored through
            // addBasicInfos and read back with getDeviceByDb.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_GET.toIndex(),
                            ProtocolEvt.GET_DEVICE_INFO.toIndex(),
                            0,
                            0
                    );

        } else {
            type = isAvailable();
        }
        return type;
    }

    public void addBasicInfos(BasicInfos deviceInfo) {
        // Fills in the device id, bound address and stored device name before saving, overwriting
        // whatever the caller put in those fields.
        deviceInfo.setDId(getBindId());
        deviceInfo.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        deviceInfo.setBasicName(BleSharedPreferences.getInstance().getDeviceName());
        DBHelper.getInstance(context).addBasicInfos(deviceInfo);
    }

    public BasicInfos getDeviceByDb() {
        return DBHelper.getInstance(context).getBasicInfos(getBindId());

    }


    public int getLiveData() {
        DebugLog.d(TAG + "获取实时数据");
        int type;
        if (isAvailable() == SUCCESS) {


            // Requests live data; snapshots are stored through addRealTimeHealthData and read back
            // with getRealTimeHealthDataByDb.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_GET.toIndex(),
                            ProtocolEvt.GET_LIVE_DATA.toIndex(),
                            0,
                            0
                    );

        } else {
            type = isAvailable();
        }
        return type;
    }

    public void addRealTimeHealthData(RealTimeHealthData liveData) {
        // Stores the object as given, without stamping the bind id, unlike most add methods here.
        DBHelper.getInstance(context).addRealTimeHealthData(liveData);
    }

    public RealTimeHealthData getRealTimeHealthDataByDb() {
        return DBHelper.getInstance(context).getRealTimeHealthData(
                getBindId());

    }


    public int getMacAddress() {
        DebugLog.d(TAG + "获取MAC地址");
        int type;
        if (isAvailable() == SUCCESS) {
            // Requests the MAC address through an app-get event; the address is not returned by
            // this method.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_GET.toIndex(),
                            ProtocolEvt.GET_MAC_ADDR.toIndex(), 0,
                            0);

        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setUnBind() {
        // Removes the binding only when connected. It deletes stored summaries, clears the bound
        // flag, and only then sends the remove command, so the local state already shows unbound
        // whatever the send returns.
        DebugLog.d(TAG + "解除绑定");
        int type;
        if (isAvailable() == SUCCESS) {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DATE);
            // The Date is built with the three-argument constructor from the Calendar fields, and
            // that value is the key used by the three deletions that follow.
            Date date = new Date(year,month,day);
            // Only sleep, sport and heart-rate summaries are deleted here; their item rows stay,
            // unlike in enforceUnBind.
            getInstance().deleteHealthSleep(date);
            getInstance().deleteHealthSport(date);
            getInstance().deleteHeartRate(date);
            BleSharedPreferences.getInstance().setIsBind(false);
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.BIND_CMD_REMOVE.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }

        return type;
    }

    public void enforceUnBind(Date date) {
        // Unbinds locally without talking to the device and without an availability check. It
        // clears the bound flag, closes the link, and deletes both the summaries and the item rows
        // for the given date. getBindId still works afterwards, because only the flag changes and
        // the stored address remains.
        DebugLog.d(TAG + "强制解绑，删除当天的数据");
        BleSharedPreferences.getInstance().setIsBind(false);
        setUnConnect();
        getInstance().deleteHealthSleep(date);
        getInstance().deleteHealthSport(date);
        getInstance().deleteHeartRate(date);
        getInstance().deleteHealthRateItem(date);
        getInstance().deleteHealthSleepItem(date);
        getInstance().deleteHealthSportItem(date);
    }

    public void setUnConnect() {
        DebugLog.d(TAG + "设置断线");
        // Closes the BleManager connection without changing the bind flag, so init may reconnect
        // on the next start-up.
        BleManager.getInstance().close();
    }

    public void setNewUnConnect() {
        DebugLog.d(TAG + "设置断线  不再连接");
        // Like setUnConnect, but afterwards also calls BleManager.setCanConnect(true), changing
        // the manager's connect state as well as closing the link.
        BleManager.getInstance().close();
        BleManager.getInstance().setCanConnect(true);

    }

    public int StartSyncConfigInfo() {
        DebugLog.d(TAG + "同步配置信息");
        int type;
        if (isAvailable() == SUCCESS) {
            // Starts configuration sync through Protocol, only when connected.
            type = Protocol.getInstance().StartSyncConfigInfo();
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int firstStartSyncHealthData() {
        DebugLog.d(TAG + "第一次绑定需手动同步配置同步健康数据");
        int type;
        if (isAvailable() == SUCCESS) {
            // The health-sync flag is set on Protocol before the config sync starts, so it is
            // already in place when that sync runs. StartSyncConfigInfo performs its own
            // availability check again.
            Protocol.getInstance().setIsSyncHealth(true);
            type = StartSyncConfigInfo();
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int StartSyncHealthData() {
        DebugLog.d(TAG + "同步健康数据");
        int type;
        if (isAvailable() == SUCCESS) {
            // Starts health-data sync directly through Protocol, without the flag used by
            // firstStartSyncHealthData.
            type = Protocol.getInstance().StartSyncHealthData();
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setBind() {
        DebugLog.d(TAG + "绑定");
        // Sends the bind request without an availability check. Only setUnBind and enforceUnBind
        // change the bound flag in this class.
        return Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                ProtocolEvt.BIND_CMD_REQUEST.toIndex(), 0, 0);
    }

    public void setBindMode(int mode) {
        DebugLog.d(TAG + "设置绑定模式" + mode);
        // Passes the mode straight to Protocol.SetMode; nothing is checked or stored.
        Protocol.getInstance().SetMode(mode);

    }

    public int reStartDevice() {
        DebugLog.d(TAG + "重启设备");
        int type;
        if (isAvailable() == SUCCESS) {
            // Asks the device to reboot. A reboot would normally drop the link, so this status
            // reports only that the request was issued.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.REBOOT_CMD.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int addNotice(NoticeOnOff noticeOnOff) {
        // Stores the notification switches locally only, with no device command. It returns 0 when
        // connected and the isAvailable code otherwise, and in the offline case nothing is saved.
        DebugLog.d(TAG + "添加消息提醒开关" + gson.toJson(noticeOnOff));
        int type;
        if (isAvailable() == SUCCESS) {
            noticeOnOff.setDId(getBindId());
            DBHelper.getInstance(context).addNotice(noticeOnOff);
            type = 0;
        } else {
            type = isAvailable();
        }
        return type;
    }

    public NoticeOnOff getNotice() {
        NoticeOnOff noticeOnOff = null;
        // Defaults to a fresh object with every switch false for the bound device when nothing is
        // stored.
        if (DBHelper.getInstance(context).getNotice(getBindId()) != null) {
            noticeOnOff = DBHelper.getInstance(context).getNotice(getBindId());
        } else {
            noticeOnOff = new NoticeOnOff(getBindId(), false, false, false,
                    false, false, false, false, false, false, false, false,
                    false, false);
        }
        return noticeOnOff;
    }

    public int upgradeMode() {
        DebugLog.d(TAG + "请求进入升级模式");
        int type;
        if (isAvailable() == SUCCESS) {
            // Sends the request to enter upgrade mode; nothing else here changes state.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.OTA_START.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;

    }


    public int startMusic() {
        DebugLog.d(TAG + "音乐播放控制" + "startMusic");
        int type;
        if (isAvailable() == SUCCESS) {
            // Music and photo controls are bare app-set events with no payload besides the event
            // index.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.APP_TO_BLE_MUSIC_START.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int stopMusic() {
        int type;
        if (isAvailable() == SUCCESS) {
            DebugLog.d(TAG + "音乐播放控制" + "Stop");
            // Unlike startMusic, the log line is written only when the device is connected.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.APP_TO_BLE_MUSIC_STOP.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setMusicOnoff(boolean onoff) {
        int type;
        if (isAvailable() == SUCCESS) {
            DebugLog.d(TAG + "设置音乐播放开关" + gson.toJson(onoff));
            // Builds the row from the bind id and stores it before sending, both only when
            // connected.
            MusicOnoff musicOnOff = new MusicOnoff(getBindId(), onoff);
            DBHelper.getInstance(context).addMusicOnoff(musicOnOff);
            type = ProtocolSetCmd.getInstance().ProtocolSetMusicOnoff(
                    musicOnOff);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public boolean getMusicOnoff() {
        // Returns false when nothing is stored. The database is queried twice when a row exists.
        return DBHelper.getInstance(context).getMusicOnoff(getBindId()) != null ? DBHelper
                .getInstance(context).getMusicOnoff(getBindId()).getOnOff()
                : false;
    }

    public int startPhoto() {
        DebugLog.d(TAG + "拍照控制");
        int type;
        if (isAvailable() == SUCCESS) {
            // Starts the device's photo mode; stopPhoto sends the matching stop event.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.APP_TO_BLE_PHOTO_START.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;

    }

    public int startFindDevice() {
        DebugLog.d(TAG + "开始寻找设备");
        int type;
        if (isAvailable() == SUCCESS) {
            // Starts the find-device alert; stopFindDevice ends it.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.APP_TO_BLE_FIND_DEVICE_START.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setFindPhone(boolean onOff) {
        DebugLog.d(TAG + "寻找手机" + onOff);
        int type;
        // The object is built before the availability check, so getBindId runs even when the call
        // ends up returning a failure code.
        FindPhoneOnOff findPhone = new FindPhoneOnOff(getBindId(), onOff);
        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addFindPhone(findPhone);
            type = ProtocolSetCmd.getInstance().ProtocolSetFindPhoneOnOff(findPhone);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public FindPhoneOnOff getFindPhone() {
        FindPhoneOnOff findPhoneOnOff = null;
        // Defaults to a disabled switch for the bound device when none is stored.
        if (DBHelper.getInstance(context).getFindPhone(getBindId()) != null) {
            findPhoneOnOff = DBHelper.getInstance(context).getFindPhone(getBindId());
        } else {
            findPhoneOnOff = new FindPhoneOnOff(getBindId(), false);
        }
        return findPhoneOnOff;
    }

    public int stopPhoto() {
        DebugLog.d(TAG + "停拍照控制");
        int type;
        if (isAvailable() == SUCCESS) {
            // Stop event paired with startPhoto.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.APP_TO_BLE_PHOTO_STOP.toIndex(),
                            0,
                            0
                    );
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int stopFindDevice() {
        DebugLog.d(TAG + "停止寻找设备");
        int type;
        if (isAvailable() == SUCCESS) {
            // Stop event paired with startFindDevice.
            type = Protocol
                    .getInstance()
                    .SysEvtSet(
                            ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                            ProtocolEvt.APP_TO_BLE_FIND_DEVICE_STOP.toIndex(), 0,
                            0);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setLongsit(int startHour, int startMinute, int endHour,
                          int endMinute, int interval, boolean onOff, boolean[] weeks) {
        DebugLog.d(TAG + "设置久坐");

        LongSit longSit = new LongSit();
        longSit.setDId(getBindId());
        longSit.setStartHour(startHour);
        longSit.setStartMinute(startMinute);
        longSit.setEndHour(endHour);
        longSit.setEndMinute(endMinute);
        // The packed value must keep the layout getOnOff and getWeeks read: on/off in bit 0 and
        // the days in bits 1 to 7.
        longSit.setRepetitions(LongSit.tobytes(weeks, onOff));
        longSit.setInterval(interval);
        DebugLog.d("LongSit=" + longSit.toString());

        // Updates the existing row or inserts a new one, so each bound device has at most one
        // long-sit row.
        if (DBHelper.getInstance(context).isLongSitSaved(getBindId())) {
            DBHelper.getInstance(context).updataLongSit(longSit);

        } else {
            DBHelper.getInstance(context).addLongSit(longSit);
        }

        // isAvailable runs twice on the failure path; the code returned is the result of the
        // second check.
        return isAvailable() == SUCCESS ? ProtocolSetCmd.getInstance()
                .ProtocolSetLongSit(longSit) : isAvailable();
    }

    /**
     * Bit 0 of the repetition byte is the on/off flag.
     */
    public boolean getOnOff(int total) {
        boolean onOff = false;
        // Example: a stored value of 0x07 has bit 0 set, so this returns true. A value of 0x06
        // returns false even though days are set.
        if ((total & 0x01) == 0x01) {
            onOff = true;
        }
        return onOff;
    }

    /**
     * Bits 1 to 7 of the repetition byte are the week days.
     */
    public boolean[] getWeeks(int total) {
        boolean[] weeks = new boolean[7];
        int i;
        // Bit i goes to weeks[i - 1]. For 0x07, bits 1 and 2 are set, so weeks[0] and weeks[1]
        // become true and the rest stay false. Bits above 7 are ignored.
        for (i = 1; i < 8; i++) {
            if ((total >> i & 0x01) == 0x01) {
                weeks[i - 1] = true;
            }
        }
        return weeks;
    }

    public com.solmeza.multi.entity.LongSit getLongSit() {
        com.solmeza.multi.entity.LongSit sit;
        // Without a stored row, a fixed default for the bound device is returned, with all seven
        // weekdays off.
        if (DBHelper.getInstance(context).getLongSit(getBindId()) == null) {
            boolean [] weeks = new boolean[7];
            for (int j = 0; j < 7; j++) {
                weeks[j] = false;
            }
            sit = new com.solmeza.multi.entity.LongSit(getBindId(), 8, 0, 18, 0, 15,  false,weeks);

        } else {
            // Converts the stored row into the entity form, splitting the packed repetitions into
            // the on/off flag and the weekday array.
            LongSit stored = DBHelper.getInstance(context).getLongSit(getBindId());
            sit = new com.solmeza.multi.entity.LongSit();
            sit.setdId(stored.getDId());
            sit.setEndHour(stored.getEndHour());
            sit.setEndMinute(stored.getEndMinute());
            sit.setInterval(stored.getInterval());
            sit.setOnOff(getOnOff(stored.getRepetitions()));
            sit.setStartHour(stored.getStartHour());
            sit.setStartMinute(stored.getStartMinute());
            sit.setWeeks(getWeeks(stored.getRepetitions()));
        }
        return sit;
    }

    public int setClock() {
        DebugLog.d(TAG + "设置时间");
        // SystemClock here is the database entity class from nativedatabase, not Android's;
        // getCurrentClock(true) builds the clock that is sent. Nothing is stored locally.
        SystemClock clock = new SystemClock().getCurrentClock(true);
        return isAvailable() == SUCCESS ? ProtocolSetCmd.getInstance()
                .ProtocolSetTime(clock) : isAvailable();
    }


    public int setSportgoal(int goal) {
        DebugLog.d(TAG + "设置运动目标");
        int type;
        // Only the step goal is set on the Goal body. The database is updated only when connected,
        // in step with the send.
        Goal sportGoal = new Goal();
        sportGoal.sport_step = goal;
        if (isAvailable() == SUCCESS) {
            Userinfos userinfos = getUserinfos();
            userinfos.setSportData(goal);
            DBHelper.getInstance(context).upDataUserInfo(userinfos);
            type = ProtocolSetCmd.getInstance().ProtocolSetGoal(sportGoal);
        } else {
            type = isAvailable();
        }
        return type;

    }

    public void setSportGoalToDb(int goal) {
        // Changes only the stored sport goal, with no device command. It depends on the user row
        // that init seeds.
        Userinfos userinfos = getUserinfos();
        userinfos.setSportData(goal);
        DBHelper.getInstance(context).upDataUserInfo(userinfos);
    }

    public int getSportGoal() {

        // Read from the user row, so the value is init's 10000 until a goal is set.
        return getUserinfos().getSportData();
    }

    public void setSleepgoal(int goal) {
        // The sleep goal is kept only in the database; nothing is sent to the device.
        Userinfos userinfos = getUserinfos();
        userinfos.setSleepData(goal);
        DBHelper.getInstance(context).upDataUserInfo(userinfos);
    }

    public int getSleepgoal() {
        // Returns init's 480 until setSleepgoal stores another value.
        return getUserinfos().getSleepData();
    }

    public int setAlarm(List<Alarm> alarms) {
        // Replaces the device's whole alarm list, and only when connected. The device list is
        // cleaned, then every stored alarm is re-sent with an all-off repetition value, the table
        // is cleared, the new alarms are sent and stored one by one, and an end command closes the
        // sequence. The status returned is that of the end command only; the status of each alarm
        // send is not checked.
        DebugLog.d(TAG + "设置闹钟");

        if (isAvailable() == SUCCESS) {

            if (alarms.size() != 0) {
                ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
                boolean[] weeks = new boolean[7];
                for (int i = 0; i < 7; i++) {
                    weeks[i] = false;
                }
                // Old alarms are fetched before clearAlarms, because after the clear they could no
                // longer be read for the resend.
                List<AlarmNotify> storedAlarms = DBHelper.getInstance(context).getAllAlarms(getBindId());
                if (storedAlarms != null) {
                    for (int i = 0; i < storedAlarms.size(); i++) {
                        // Each old alarm keeps its id but gets a repetition value with no days and
                        // the flag off before it is re-sent.
                        storedAlarms.get(i).setAlarmRepetitions(AlarmNotify.tobyte(weeks, false));
                        ProtocolSetCmd.getInstance().ProtocolSetAlarm(storedAlarms.get(i));
                    }
                }

                // clearAlarms takes no bind id, so whatever DBHelper clears there is not limited
                // to the bound device.
                DBHelper.getInstance(context).clearAlarms();
                for (int i = 0; i < alarms.size(); i++) {
                    DebugLog.d("Alarm=" + alarms.get(i).toString());
                    AlarmNotify alarm = new AlarmNotify();
                    alarm.setDId(getBindId());
                    alarm.setIsSync(true);
                    // New alarms are numbered from 1 in list order, so a three-entry list produces
                    // ids 1, 2 and 3, whatever ids they had before. Status is fixed at 0x55 and
                    // snooze at 0.
                    alarm.setAlarmId(i + 1);
                    alarm.setAlarmHour(alarms.get(i).getAlarmHour());
                    alarm.setAlarmMinute(alarms.get(i).getAlarmMinute());
                    alarm.setAlarmStatus(0x55);
                    alarm.setAlarmSnoozeDuration(0);
                    alarm.setAlarmType(AlarmNotify.getType(alarms.get(i).getAlarmType()));
                    alarm.setAlarmRepetitions(AlarmNotify.tobyte(alarms.get(i).getWeek(), alarms.get(i).isOff_on()));
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarm);
                    DBHelper.getInstance(context).addAlarm(alarm);
                }
                // Only the end command's status reaches the caller.
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();

            } else {
                ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
                boolean[] weeks = new boolean[7];
                for (int i = 0; i < 7; i++) {
                    weeks[i] = false;
                }
                // With an empty list, ten placeholder alarms with ids 0 to 9, status 0xaa and all
                // days off are sent instead, then the table is cleared. Nothing new is stored.
                for (int i = 0; i < 10; i++) {
                    AlarmNotify alarm = new AlarmNotify(getBindId(), i, false, 0xaa, 7, 8, 30, AlarmNotify.tobyte(weeks, false), 0);
                    ProtocolSetCmd.getInstance().ProtocolSetAlarm(alarm);
                }
                DBHelper.getInstance(context).clearAlarms();
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }
        } else {
            return isAvailable();
        }
    }

    public List<Alarm> getAllAlarms() {
        List<Alarm> list = null;
        // Returns an empty list, never null, when nothing is stored. Each stored repetition value
        // is split with getOnOff and getWeeks, the same layout setAlarm packs with tobyte.
        if (DBHelper.getInstance(context).getAllAlarms(getBindId()) != null && DBHelper.getInstance(context).getAllAlarms(getBindId()).size() != 0) {
            List<AlarmNotify> alarms = DBHelper.getInstance(context).getAllAlarms(getBindId());
            list = new ArrayList<Alarm>();
            for (int i = 0; i < alarms.size(); i++) {
                Alarm alarm = new Alarm();
                alarm.setAlarmHour(alarms.get(i).getAlarmHour());
                alarm.setAlarmMinute(alarms.get(i).getAlarmMinute());
                alarm.setAlarmType(alarms.get(i).getAlarmType());
                alarm.setOff_on(getOnOff(alarms.get(i).getAlarmRepetitions()));
                alarm.setWeek(getWeeks(alarms.get(i).getAlarmRepetitions()));
                alarm.setSync(alarms.get(i).getIsSync());
                list.add(alarm);
            }
            return list;
        } else {


            list = new ArrayList<Alarm>();

            return list;
        }

    }


    public int setUint(int modes, int stride, int language, int timeMode) {
        // Stores and sends the unit settings only when connected. The time mode is resolved before
        // the connection check, so the phone's format is read even on the offline path.
        DebugLog.d(TAG + "设置单位1");
        int type;
        Units units = new Units();
        units.setDId(getBindId());
        units.setModes(modes);
        units.setStride(stride);
        units.setLanguage(language);
        // -1 means: follow the phone's 12/24 hour setting
        if (timeMode == -1) {
            // For example, on a phone set to 24-hour time a timeMode of -1 becomes
            // Constants.TIME_MODE_24. Any value other than -1 is kept as passed.
            if (is24HourFormat()) {
                timeMode = Constants.TIME_MODE_24;
            } else {
                timeMode = Constants.TIME_MODE_12;
            }
        }
        units.setTimeMode(timeMode);
        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addUnits(units);
            type = ProtocolSetCmd.getInstance().ProtocolSetUints(units);
        } else {
            type = isAvailable();
        }

        return type;
    }

    public boolean is24HourFormat() {
        // Reads the phone's 12/24-hour setting through the stored context.
        return DateFormat.is24HourFormat(context);
    }

    public int setUint(int modes) {
        // Sets only the unit mode; stride, language and time mode stay as a fresh Units object has
        // them, and that object is both stored and sent.
        DebugLog.d(TAG + "设置单位2");
        int type;
        Units units = new Units();
        units.setDId(getBindId());
        units.setModes(modes);

        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addUnits(units);
            type = ProtocolSetCmd.getInstance().ProtocolSetUints(units);
        } else {
            type = isAvailable();
        }

        return type;
    }

    public void setUnitToDb(int modes) {
        // Stores the mode without sending anything, leaving the other unit fields as a fresh Units
        // object has them.
        Units units = new Units();
        units.setDId(getBindId());
        units.setModes(modes);
        DBHelper.getInstance(context).addUnits(units);
    }


    public boolean isUintsSaved() {
        return DBHelper.getInstance(context).isUnitsSaved(getBindId());
    }

    public Units getUnits() {
        // Returns whatever DBHelper holds for the bound device; unlike most getters here there is
        // no default.
        return DBHelper.getInstance(context).getUnits(getBindId());
    }

    public int setAntilost(int mode) {
        // Both delays are fixed at 2 whatever the mode; only the mode comes from the caller.
        DebugLog.d(TAG + "设置防丢");
        int type;
        AntilostInfos infos = new AntilostInfos();
        infos.setDId(getBindId());
        infos.setMode(mode);
        infos.setAnti_disconnect_delay(2);
        infos.setAnti_delay(2);

        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addAntilostInfos(infos);
            type = ProtocolSetCmd.getInstance().ProtocolSetAntiLoast(infos);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public AntilostInfos getAntilostInfos() {
        AntilostInfos infos = null;
        if (DBHelper.getInstance(context).getAntilostInfos(getBindId()) != null) {
            infos = DBHelper.getInstance(context).getAntilostInfos(getBindId());
        } else {
            infos = new AntilostInfos(getBindId(), 0);
        }
        return infos;
    }


    public int setHeartRateInterval(HeartRateInterval interval) {
        DebugLog.d(TAG + "设置心率区间" + gson.toJson(interval));
        // The caller's object is stamped with the bind id even when the device is offline and
        // nothing is saved or sent.
        interval.setDId(getBindId());
        int type;
        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addHeartRateInterval(interval);
            type = ProtocolSetCmd.getInstance().ProtocolSetHeartRateInterval(interval);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public HeartRateInterval getHeartRateInterval() {
        HeartRateInterval interval = null;
        // Returns null when no interval is stored for the bound device; both branches only differ
        // in where that null comes from.
        if (DBHelper.getInstance(context).getHeartRateInterval(getBindId()) != null) {
            interval = DBHelper.getInstance(context).getHeartRateInterval(getBindId());
        } else {
            interval = null;
        }
        return interval;
    }

    public int setHeartRateMode(int heartRateMode) {
        DebugLog.d(TAG + "设置心率模式");
        // Stored and sent only when connected, as in the other mode setters.
        HeartRateMode mode = new HeartRateMode();
        mode.setDId(getBindId());
        mode.setMode(heartRateMode);
        int type;
        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addHeartRateMode(mode);
            type = ProtocolSetCmd.getInstance().ProtocolSetHeartRateMode(mode);
        } else {
            type = isAvailable();
        }
        return type;

    }

    public int getHeartRateMode() {
        int mode;
        // Defaults to Constants.HEARTRATE_MODE_AUTOMATIC when no mode is stored;
        // isHeartRateModeSaved tells the two cases apart.
        if (DBHelper.getInstance(context).getHeartRateMode(getBindId()) != null) {
            mode = DBHelper.getInstance(context).getHeartRateMode(getBindId()).getMode();
        } else {
            mode = Constants.HEARTRATE_MODE_AUTOMATIC;
        }
        return mode;
    }


    public boolean isHeartRateModeSaved() {
        return DBHelper.getInstance(context).isHeartRateModeSaved(getBindId());
    }

    public int setUPHandGestrue(boolean onOff, int show_time) {
        DebugLog.d(TAG + "设置手势识别");
        int type;
        // show_time is stored as the display duration for the raised-hand gesture. Store and send
        // happen only when connected.
        UpHandGestrue gestrue = new UpHandGestrue();
        gestrue.setDId(getBindId());
        gestrue.setOnOff(onOff);
        gestrue.setShowSecond(show_time);
        if (isAvailable() == SUCCESS) {
            DBHelper.getInstance(context).addUpHandGestrue(gestrue);
            type = ProtocolSetCmd.getInstance().ProtocolSetUPHandGestrue(gestrue);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public UpHandGestrue getUpHandGestrue() {
        UpHandGestrue gestrue = null;
        if (DBHelper.getInstance(context).getUpHandGestrue(getBindId()) != null) {
            gestrue = DBHelper.getInstance(context).getUpHandGestrue(getBindId());
        } else {
            // The default has the gesture on with a duration of 5, unlike most defaults here,
            // which are off.
            gestrue = new UpHandGestrue(getBindId(), true, 5);
        }
        return gestrue;
    }

    public boolean isUpHandSaved() {
        return DBHelper.getInstance(context).isUpHandSaved(getBindId());
    }

    public int setCallEvt(String name, String number) {
        DebugLog.d(TAG + "设置电话提醒");
        int type;
        if (isAvailable() == SUCCESS) {
            // Name and number are converted to bytes with CHAR_ENCODE before ProtocolSetCmd builds
            // the call notice.
            type = ProtocolSetCmd.getInstance().ProtocolSetCallEvt(
                    ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(number, CHAR_ENCODE));
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int stopCall() {
        DebugLog.d(TAG + "停止电话提醒");
        int type;
        if (isAvailable() == SUCCESS) {
            // Ends a call notice on the device through an app-set event, without any payload.
            type = Protocol.getInstance().SysEvtSet(
                    ProtocolEvt.EVT_BASE_APP_SET.toIndex(),
                    ProtocolEvt.SET_NOTICE_STOP_CALL.toIndex(), 0, 0);
        } else {
            type = isAvailable();
        }
        return type;
    }

    public int setSmsEvt(int type, String name, String number, String msg) {
        DebugLog.d(TAG + "设置信息提醒");
        int type1;
        if (isAvailable() == SUCCESS) {
            // The first parameter is the notice type and is passed unchanged, so the result is
            // kept in type1 to avoid clashing with it. The three strings are encoded with
            // CHAR_ENCODE.
            type1 = ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(type,
                    ByteDataConvertUtil.StringToByte(name, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(number, CHAR_ENCODE),
                    ByteDataConvertUtil.StringToByte(msg, CHAR_ENCODE));
        } else {
            type1 = isAvailable();
        }
        return type1;
    }

    public void clearHealthSport() {
        // The clear methods take no bind id and simply call the matching DBHelper clear for each
        // table; the date-based deletes below are the per-device alternative.
        DBHelper.getInstance(context).clearHealthSport();
    }

    public void clearHealthSportItem() {
        DBHelper.getInstance(context).clearHealthSportItem();
    }

    public void clearHealthSleep() {
        DBHelper.getInstance(context).clearHealthSleep();
    }

    public void clearHealthSleepItem() {
        DBHelper.getInstance(context).clearHealthSleepItem();
    }

    public void clearHealthHeartRate() {
        DBHelper.getInstance(context).clearHealthHeart();
    }

    public void clearHealthHeartRateItem() {
        DBHelper.getInstance(context).clearHealthRateItem();
    }


    public void setWeekStart(int startDay) {
        // Kept only in preferences; nothing is sent to the device.
        BleSharedPreferences.getInstance().setWeekStart(startDay);
    }

    public void addHealthSport(HealthSport healthSport) {
        // Stores the summary as given, without stamping the bind id; the object is also logged as
        // JSON.
        DebugLog.d("测试服务器addHealthSport：" + gson.toJson(healthSport));
        DBHelper.getInstance(context).addHealthSport(healthSport);
    }

    public HealthSport getHealthSport(Date date) {
        return DBHelper.getInstance(context).getHealthSport(getBindId(), date);
    }

    public List<HealthSport> getAllHealthSport() {
        // Queries the database twice, once for the log line and once for the result.
        DebugLog.d("测试服务器getAllHealthSport：" +gson.toJson(DBHelper.getInstance(context).getAllHealthSport(getBindId())));
        return DBHelper.getInstance(context).getAllHealthSport(getBindId());
    }

    public List<HealthSport> getWeekHealthSport(int week) {
        // Builds a list with one entry per date that Constants.printDates yields from the week's
        // start calendar. Each entry is the stored summary for that day, or an all-zero
        // placeholder dated now when there is none. If no day in the span has data, null is
        // returned instead of a list of placeholders.
        boolean ishaveData = false;
        List<HealthSport> healthSports = getInstance().getAllHealthSport();
        Calendar cal = Constants.getWeeks(week);
        DebugLog.d("Date=" + cal.get(Calendar.DATE));
        ArrayList<Date> calendars = Constants.printDates(cal, 6);
        ArrayList<HealthSport> sports = new ArrayList<HealthSport>();
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendars.get(i));
            HealthSport dayRecord = null;
            // Stored months are one-based while Calendar.MONTH is zero-based, hence the +1. The
            // loop does not break, so when two records share a day the later one in list order
            // wins.
            for (int j = 0; j < healthSports.size(); j++) {
                HealthSport sport = healthSports.get(j);
                if (sport.year == calendar.get(Calendar.YEAR)
                        && sport.month == calendar.get(Calendar.MONTH) + 1
                        && sport.day == calendar.get(Calendar.DATE)) {
                    dayRecord = healthSports.get(j);
                }
            }

            if (dayRecord != null) {
                ishaveData = true;
                sports.add(dayRecord);
            } else {
                // Placeholders carry the bind id twice, zero values and the current time, and are
                // not written to the database.
                HealthSport emptyDay = new HealthSport(getInstance().getBindId(),
                        false, getInstance().getBindId(),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0,
                        new Date());
                sports.add(emptyDay);
            }
        }
        if (!ishaveData) {
            sports = null;
        }
        return sports;
    }

    public List<HealthSport> getYearHealthSport(int year) {
        boolean ishaveData = false;
        List<HealthSport> healthSports = getInstance().getAllHealthSport();
        // year is an offset from the current year: 0 means this year and -1 last year. Unlike the
        // week and month views, days are not padded, and the matches keep the stored order.
        int formatYear = Calendar.getInstance().get(Calendar.YEAR) + year;
        ArrayList<HealthSport> sports = new ArrayList<HealthSport>();
        for (int i = 0; i < healthSports.size(); i++) {
            if (healthSports.get(i).year == formatYear) {
                sports.add(healthSports.get(i));
                ishaveData = true;
            }
        }
        if (!ishaveData) {
            sports = null;
        }
        return sports;
    }

    public List<HealthSport> getMonthHealthSprort(int month) {
        // Same padding and null rule as getWeekHealthSport, but over the days of one month. month
        // is an offset from the current month, and the target month and year are derived from it
        // before the dates are listed.
        boolean ishaveData = false;
        List<HealthSport> healthSports = getInstance().getAllHealthSport();
        ArrayList<HealthSport> sprorts = new ArrayList<HealthSport>();
        Calendar c = Calendar.getInstance();
        int formatIndex = -1;
        // Maps the offset to a month from 1 to 12. For example, in March (3) an offset of -1 gives
        // (3 - 1 + 24) % 12 = 2, February, and an offset of -3 gives 24 % 12 = 0, which becomes
        // 12, December. Adding 24 keeps the sum non-negative for offsets down to -26.
        if ((c.get(Calendar.MONTH) + 1 + month + 24) % 12 == 0) {

            formatIndex = 12;
        } else {
            formatIndex = (c.get(Calendar.MONTH) + 1 + month + 24) % 12;

        }
        // Steps back a year when the offset crosses January. In March with an offset of -3: (12 -
        // 3 + 3) / 12 = 1, so the previous year, matching the December found above. With -1: (12 -
        // 3 + 1) / 12 = 0, so the same year.
        int formatYear = c.get(Calendar.YEAR)
                - (12 - (c.get(Calendar.MONTH) + 1) + -month) / 12;
        // The year and month found above only choose which month's length is looked up; the first
        // date comes from Constants.getMonth(month).
        int monthsDay = Constants.getLastDay(formatYear, formatIndex);
        List<Date> calendars = Constants.printDates(Constants.getMonth(month),
                monthsDay - 1);
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendars.get(i));
            HealthSport dayRecord = null;
            for (int j = 0; j < healthSports.size(); j++) {
                HealthSport sport = healthSports.get(j);
                if (sport.year == calendar.get(Calendar.YEAR)
                        && sport.month == calendar.get(Calendar.MONTH) + 1
                        && sport.day == calendar.get(Calendar.DATE)) {
                    dayRecord = healthSports.get(j);
                }
            }

            if (dayRecord != null) {
                ishaveData = true;
                sprorts.add(dayRecord);
            } else {
                HealthSport emptyDay = new HealthSport(getInstance().getBindId(),
                        false, getInstance().getBindId(),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0,
                        new Date());
                sprorts.add(emptyDay);
            }
        }
        if (!ishaveData) {
            sprorts = null;
        }
        return sprorts;
    }

    public List<HealthSport> getHealthSportByDate(Date date1, Date date2) {
        // Keeps summaries whose date is strictly between the two bounds, so records exactly at
        // date1 or date2 are left out. Unlike the period views, the result is an empty list rather
        // than null when nothing matches.
        List<HealthSport> healthSports = getInstance().getAllHealthSport();
        ArrayList<HealthSport> sprorts = new ArrayList<HealthSport>();
        if (healthSports != null && healthSports.size() > 0) {
            for (int i = 0; i < healthSports.size(); i++) {
                if (healthSports.get(i).getDate().after(date1)
                        && healthSports.get(i).getDate().before(date2)) {
                    sprorts.add(healthSports.get(i));
                }
            }
            return sprorts;
        } else {
            return sprorts;
        }

    }

    public void deleteHealthSport(Date date) {
        // Deletes the bound device's summary for that date only; the item rows are removed
        // separately through deleteHealthSportItem.
        DBHelper.getInstance(context).deleteHealthSport(getBindId(), date);
    }

    public void addHealthSportItem(HealthSportItem healthSportItem) {
        DBHelper.getInstance(context).addHealthSportItem(healthSportItem);

    }

    public void deleteHealthSportItem(Date date) {
        // Removes all sport item rows of the bound device for the date. updateSportItemIsUpload
        // relies on this before it re-adds them.
        DBHelper.getInstance(context).deleteHealthSportItem(getBindId(), date);
    }

    public List<HealthSportItem> getHealthSportItem(Date date) {
        // Returns the item rows for the bound device and date as DBHelper stores them.
        return DBHelper.getInstance(context).getHealthSportItem(getBindId(),
                date);
    }

    /********************************** healthSleep **********************************/
    public void addHealthSleep(healthSleep healthSleep) {
        // Stores the sleep summary as given and logs it as JSON, in the same way as
        // addHealthSport.
        DebugLog.d("测试服务器addHealthSleep：" + gson.toJson(healthSleep));
        DBHelper.getInstance(context).addHealthSleep(healthSleep);
    }

    public healthSleep getHealthSleep(Date date) {
        return DBHelper.getInstance(context).getHealthSleep(getBindId(), date);
    }

    public List<healthSleep> getAllHealthSleep() {
        // As in getAllHealthSport, the database is queried once for logging and again for the
        // result.
        DebugLog.d("测试服务器getAllHealthSleep：" +gson.toJson(DBHelper.getInstance(context).getAllHealthSleep(getBindId())));
        return DBHelper.getInstance(context).getAllHealthSleep(getBindId());
    }

    public void updateSportIsUpload(Date date, boolean isUpload) {
        // Replaces the summary with delete-then-add after changing its flag. It expects a summary
        // to exist for the date, since the result is dereferenced directly.
        HealthSport healthSport = getInstance().getHealthSport(date);
        healthSport.setIsUpload(isUpload);
        deleteHealthSport(date);
        addHealthSport(healthSport);
    }

    public void updateSportItemIsUpload(Date date, boolean isUpload) {
        // Reads all items first, deletes them, then re-adds each one with the new flag, so the
        // rows end up re-inserted rather than edited in place. With no items, nothing is deleted.
        List<HealthSportItem> items = getInstance().getHealthSportItem(date);
        if (items != null && items.size() > 0) {
            deleteHealthSportItem(date);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setIsUpload(isUpload);
                addHealthSportItem(items.get(i));
            }
        }
    }

    public boolean getSportItemIsUpLoad(Date date) {
        // Returns the first item's flag as the flag for the whole day, and true when there are no
        // items, so an empty day counts as uploaded.
        List<HealthSportItem> items = getInstance().getHealthSportItem(date);
        boolean isUpLoad = true;
        if (items != null && items.size() > 0) {
            isUpLoad = items.get(0).getIsUpload();
        } else {
            isUpLoad = true;
        }
        return isUpLoad;
    }

    public List<healthSleep> getWeekHealthSleep(int week) {
        // Sleep counterpart of getWeekHealthSport: the same week dates, the same last-match-wins
        // lookup, placeholders for missing days, and null when no day has data.
        boolean ishaveData = false;
        List<healthSleep> healthSleeps = getInstance().getAllHealthSleep();
        Calendar cal = Constants.getWeeks(week);
        ArrayList<Date> calendars = Constants.printDates(cal, 6);
        ArrayList<healthSleep> sleeps = new ArrayList<healthSleep>();
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendars.get(i));
            healthSleep dayRecord = null;
            for (int j = 0; j < healthSleeps.size(); j++) {
                healthSleep sleep = healthSleeps.get(j);
                if (sleep.year == calendar.get(Calendar.YEAR)
                        && sleep.month == calendar.get(Calendar.MONTH) + 1
                        && sleep.day == calendar.get(Calendar.DATE)) {
                    dayRecord = healthSleeps.get(j);
                }
            }

            if (dayRecord != null) {
                ishaveData = true;
                sleeps.add(dayRecord);
            } else {
                // A sleep placeholder needs more zero fields than a sport one, but it likewise
                // carries the bind id twice and the current time.
                healthSleep emptyDay = new healthSleep(getBindId(), false,
                        getBindId(), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0,
                        new Date());
                sleeps.add(emptyDay);
            }
        }
        if (!ishaveData) {
            sleeps = null;
        }
        return sleeps;
    }

    public List<healthSleep> getMonthHealthSleep(int month) {
        // Sleep counterpart of getMonthHealthSprort, with the same offset arithmetic: in March an
        // offset of -3 targets December of the previous year.
        boolean ishaveData = false;
        List<healthSleep> healthSleeps = getInstance().getAllHealthSleep();
        ArrayList<healthSleep> sleeps = new ArrayList<healthSleep>();
        Calendar c = Calendar.getInstance();
        int formatIndex = -1;
        if ((c.get(Calendar.MONTH) + 1 + month + 24) % 12 == 0) {

            formatIndex = 12;
        } else {
            formatIndex = (c.get(Calendar.MONTH) + 1 + month + 24) % 12;

        }
        int formatYear = c.get(Calendar.YEAR)
                - (12 - (c.get(Calendar.MONTH) + 1) + -month) / 12;
        int monthsDay = Constants.getLastDay(formatYear, formatIndex);
        List<Date> calendars = Constants.printDates(Constants.getMonth(month),
                monthsDay - 1);
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendars.get(i));
            healthSleep dayRecord = null;
            for (int j = 0; j < healthSleeps.size(); j++) {
                healthSleep sleep = healthSleeps.get(j);
                if (sleep.year == calendar.get(Calendar.YEAR)
                        && sleep.month == calendar.get(Calendar.MONTH) + 1
                        && sleep.day == calendar.get(Calendar.DATE)) {
                    dayRecord = healthSleeps.get(j);
                }
            }

            if (dayRecord != null) {
                ishaveData = true;
                sleeps.add(dayRecord);
            } else {
                healthSleep emptyDay = new healthSleep(getBindId(), false,
                        getBindId(), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0,
                        new Date());
                sleeps.add(emptyDay);
            }
        }
        if (!ishaveData) {
            sleeps = null;
        }
        return sleeps;
    }

    public List<healthSleep> getYearHealthSleep(int year) {
        boolean ishaveData = false;
        List<healthSleep> healthSleeps = getInstance().getAllHealthSleep();
        // An offset of 0 selects the current year. Matching summaries are returned unpadded, or
        // null when there are none.
        int formatYear = Calendar.getInstance().get(Calendar.YEAR) + year;
        ArrayList<healthSleep> sleeps = new ArrayList<healthSleep>();
        for (int i = 0; i < healthSleeps.size(); i++) {
            if (healthSleeps.get(i).year == formatYear) {
                sleeps.add(healthSleeps.get(i));
                ishaveData = true;
            }
        }
        if (!ishaveData) {
            sleeps = null;
        }
        return sleeps;
    }

    public List<healthSleep> getHealthSleepByDate(Date date1, Date date2) {
        // Strict bounds as in getHealthSportByDate; an empty list, not null, when nothing falls
        // strictly inside.
        List<healthSleep> healthSleeps = getInstance().getAllHealthSleep();
        ArrayList<healthSleep> sleeps = new ArrayList<healthSleep>();
        if (healthSleeps != null && healthSleeps.size() > 0) {
            for (int i = 0; i < healthSleeps.size(); i++) {
                if (healthSleeps.get(i).getDate().after(date1)
                        && healthSleeps.get(i).getDate().before(date2)) {
                    sleeps.add(healthSleeps.get(i));
                }
            }
            return sleeps;
        } else {
            return sleeps;
        }

    }

    public List<healthSleepItem> getHealthSleepItem(Date date) {
        // Sleep item rows of the bound device for one date, read by updateSleepItemIsUpload and
        // getSleepItemIsUpLoad.
        return DBHelper.getInstance(context).getHealthSleepItem(getBindId(),
                date);
    }

    public void addHealthSleepItem(healthSleepItem item) {
        DBHelper.getInstance(context).addHealthSleepItem(item);

    }

    public void deleteHealthSleepItem(Date date) {
        DBHelper.getInstance(context).deleteHealthSleepItem(getBindId(), date);
    }

    public void deleteHealthSleep(Date date) {
        DBHelper.getInstance(context).deleteHealthSleep(getBindId(), date);
    }

    public void updateSleepIsUpload(Date date, boolean isUpload) {
        // Delete-then-add replacement as for sport summaries; a summary must exist for the date.
        healthSleep sleep = getInstance().getHealthSleep(date);
        sleep.setIsUpload(isUpload);
        deleteHealthSleep(date);
        addHealthSleep(sleep);
    }

    public void updateSleepItemIsUpload(Date date, boolean isUpload) {
        // Same read, delete and re-add pattern as updateSportItemIsUpload, applied to sleep items.
        List<healthSleepItem> items = getInstance().getHealthSleepItem(date);
        if (items != null && items.size() > 0) {
            deleteHealthSleepItem(date);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setIsUpload(isUpload);
                addHealthSleepItem(items.get(i));
            }
        }
    }

    public boolean getSleepItemIsUpLoad(Date date) {
        // First item's flag stands for the whole day, and an empty day reports true.
        List<healthSleepItem> items = getInstance().getHealthSleepItem(date);
        boolean isUpLoad = true;
        if (items != null && items.size() > 0) {
            isUpLoad = items.get(0).getIsUpload();
        } else {
            isUpLoad = true;
        }
        return isUpLoad;
    }


    public List<HealthHeartRate> getWeekHealthHeartRate(int week) {
        // Heart-rate counterpart of the week views. Each listed date is also logged, and the
        // result is null when no day in the span has a stored summary.
        boolean ishaveData = false;
        List<HealthHeartRate> heartRates = getInstance().getAllHealthRate();
        Calendar cal = Constants.getWeeks(week);
        ArrayList<Date> calendars = Constants.printDates(cal, 6);
        ArrayList<HealthHeartRate> rates = new ArrayList<HealthHeartRate>();
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendars.get(i));
            DebugLog.d("calendars=" + calendar.get(Calendar.DATE));
            HealthHeartRate dayRecord = null;
            for (int j = 0; j < heartRates.size(); j++) {
                HealthHeartRate rate = heartRates.get(j);
                if (rate.year == calendar.get(Calendar.YEAR)
                        && rate.month == calendar.get(Calendar.MONTH) + 1
                        && rate.day == calendar.get(Calendar.DATE)) {
                    dayRecord = heartRates.get(j);
                }
            }

            if (dayRecord != null) {
                ishaveData = true;
                rates.add(dayRecord);
            } else {
                HealthHeartRate emptyDay = new HealthHeartRate(getBindId(), false,
                        getBindId(), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0,
                        new Date());
                rates.add(emptyDay);
            }
        }
        if (!ishaveData) {
            rates = null;
        }
        return rates;
    }

    public List<HealthHeartRate> getMonthHeartRate(int month) {
        // Heart-rate counterpart of the month views, with the same offset-to-month arithmetic and
        // last-match-wins lookup per day.
        boolean ishaveData = false;
        List<HealthHeartRate> heartRates = getInstance().getAllHealthRate();
        ArrayList<HealthHeartRate> rates = new ArrayList<HealthHeartRate>();
        Calendar c = Calendar.getInstance();
        int formatIndex = -1;
        if ((c.get(Calendar.MONTH) + 1 + month + 24) % 12 == 0) {

            formatIndex = 12;
        } else {
            formatIndex = (c.get(Calendar.MONTH) + 1 + month + 24) % 12;

        }
        int formatYear = c.get(Calendar.YEAR)
                - (12 - (c.get(Calendar.MONTH) + 1) + -month) / 12;
        int monthsDay = Constants.getLastDay(formatYear, formatIndex);
        List<Date> calendars = Constants.printDates(Constants.getMonth(month),
                monthsDay - 1);
        for (int i = 0; i < calendars.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(calendars.get(i));
            HealthHeartRate dayRecord = null;
            for (int j = 0; j < heartRates.size(); j++) {
                HealthHeartRate rate = heartRates.get(j);
                if (rate.year == calendar.get(Calendar.YEAR)
                        && rate.month == calendar.get(Calendar.MONTH) + 1
                        && rate.day == calendar.get(Calendar.DATE)) {
                    dayRecord = heartRates.get(j);
                }
            }

            if (dayRecord != null) {
                ishaveData = true;
                rates.add(dayRecord);
            } else {
                HealthHeartRate emptyDay = new HealthHeartRate(getBindId(), false,
                        getBindId(), calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0,
                        new Date());
                rates.add(emptyDay);
            }
        }
        if (!ishaveData) {
            rates = null;
        }
        return rates;
    }

    public List<HealthHeartRate> getYearHealthHeartRate(int year) {
        boolean ishaveData = false;
        List<HealthHeartRate> healthRates = getInstance().getAllHealthRate();
        // Summaries for the current year plus the offset, unpadded, or null when there are none.
        int formatYear = Calendar.getInstance().get(Calendar.YEAR) + year;
        ArrayList<HealthHeartRate> rates = new ArrayList<HealthHeartRate>();
        for (int i = 0; i < healthRates.size(); i++) {
            if (healthRates.get(i).year == formatYear) {
                rates.add(healthRates.get(i));
                ishaveData = true;
            }
        }
        if (!ishaveData) {
            rates = null;
        }
        return rates;
    }

    public List<HealthHeartRate> getHealthHeartRateByDate(Date date1, Date date2) {
        // Keeps summaries strictly between the two dates; an empty list, not null, when nothing
        // matches.
        List<HealthHeartRate> heartRates = getInstance().getAllHealthRate();
        ArrayList<HealthHeartRate> healthRates = new ArrayList<HealthHeartRate>();
        if (heartRates != null && heartRates.size() > 0) {
            for (int i = 0; i < heartRates.size(); i++) {
                if (heartRates.get(i).getDate().after(date1)
                        && heartRates.get(i).getDate().before(date2)) {
                    healthRates.add(heartRates.get(i));
                }
            }
            return healthRates;
        } else {
            return healthRates;
        }

    }

    public void addHealthRate(HealthHeartRate healthRate) {
        // Stores the heart-rate summary as given, logging it as JSON first.
        DebugLog.d("测试服务器addHealthRate：" + gson.toJson(healthRate));
        DBHelper.getInstance(context).addHealthRate(healthRate);
    }

    public List<HealthHeartRate> getAllHealthRate() {
        // As with the other getAll methods, the query runs twice, once for the log line.
        DebugLog.d("测试服务器getAllHealthRate：" + gson.toJson(DBHelper.getInstance(context)
                .getAllHealthHeartRate(getBindId())));
        return DBHelper.getInstance(context)
                .getAllHealthHeartRate(getBindId());
    }

    public void deleteHeartRate(Date date) {
        // Removes the summary for the date only; deleteHealthRateItem clears that day's item rows.
        DBHelper.getInstance(context).deleteHealthHeart(getBindId(), date);
    }


    public HealthHeartRate getHealthRate(Date date) {
        return DBHelper.getInstance(context)
                .getHealthRate(getBindId(), date);
    }

    public void addHealthRateItem(HealthHeartRateItem heartRateItem) {
        DBHelper.getInstance(context).addHealthRateItem(heartRateItem);
    }

    public void deleteHealthRateItem(Date date) {
        DBHelper.getInstance(context).deleteHealthRateItem(getBindId(), date);
    }

    public void updateHeartRateIsUpload(Date date, boolean isUpload) {
        // Delete-then-add replacement after changing the flag; the summary must exist for the
        // date.
        HealthHeartRate healthHeartRate = getInstance().getHealthRate(date);
        healthHeartRate.setIsUpload(isUpload);
        deleteHeartRate(date);
        addHealthRate(healthHeartRate);
    }

    public void updateHeartRateItemIsUpload(Date date, boolean isUpload) {
        // Re-inserts every heart-rate item of the date with the new flag after deleting them, and
        // does nothing when the day has no items.
        List<HealthHeartRateItem> items = getInstance().getHeartRateItems(date);
        if (items != null && items.size() > 0) {
            deleteHealthRateItem(date);
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setIsUpload(isUpload);
                addHealthRateItem(items.get(i));
            }
        }
    }

    public boolean getHeartRateItemIsUpLoad(Date date) {
        // First item's flag stands for the day; no items means true.
        List<HealthHeartRateItem> items = getInstance().getHeartRateItems(date);
        boolean isUpLoad = true;
        if (items != null && items.size() > 0) {
            isUpLoad = items.get(0).getIsUpload();
        } else {
            isUpLoad = true;
        }
        return isUpLoad;
    }


    public List<HealthHeartRateItem> getHeartRateItems(Date date) {
        // Heart-rate item rows of the bound device for one date.
        return DBHelper.getInstance(context)
                .getHealthRateItem(getBindId(), date);
    }

    public int writeHead(IBeaconWriteHead ibh){
        // iBeacon writes go straight to WriteJsonData without an availability check, so the
        // returned status comes from Protocol alone.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(ibh)),
                ProtocolEvt.IBEACON_WRITE_HEAD.toIndex());
    }

    public int writeUuid(IBeaconWriteUUID ibu){
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(ibu)),
                ProtocolEvt.IBEACON_WRITE_UUID.toIndex());
    }

    public int writePassWord(IBeaconWritePassWord ibp){
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson(ibp)),
                ProtocolEvt.IBEACON_WRITE_PASSWORD.toIndex());
    }

    public int getHead(){
        // The get requests use the same JSON path as the writes, with a serialised empty string as
        // the body; what they return is only the send status.
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson("")),
                ProtocolEvt.IBEACON_GET_HEAD.toIndex());
    }
    public int getUuid(){
        return Protocol.getInstance().WriteJsonData(
                ByteDataConvertUtil.getJsonByte(gson.toJson("")),
                ProtocolEvt.IBEACON_GET_UUID.toIndex());
    }
}
