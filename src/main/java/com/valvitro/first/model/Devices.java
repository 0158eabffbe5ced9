/*
 * Devices is a process-wide singleton that holds the app's view of one wearable. It keeps the
 * settings switches and their in-progress flags, plus alarms, long-sit, heart-rate interval,
 * goals, user info and units, several of them with an "old" copy. It also holds the latest sport,
 * sleep, heart-rate and real-time records, the scanned device list, and the connection and sync
 * states. The constructor loads current settings from ProtocolUtils, and many setters fan changes
 * out to every registered ConnectionDeviceObserver. When a connect finishes and the current
 * PulsePro command is CONNECT_CMD, a background thread announces sync start, waits four seconds
 * and asks PulsePro to sync; returnCommand records the PulsePro command code each step handled.
 */
package com.valvitro.first.model;

import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.valvitro.first.observer.ConnectionDeviceObservable;
import com.valvitro.first.observer.ConnectionDeviceObserver;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class Devices implements ConnectionDeviceObservable{

    /**
     * Codes stored in stateSync and stateConnect, both of which start at NOT_DONE. In
     * setStateConnect only DONE and RECONECT lead to observer calls, and in setStateSync only DONE
     * does.
     */
    public static int NOT_DONE =  1000;
    public static int BEING_DONE = 1001;
    public static int DONE = 1002;
    public static int RECONECT = 1003;
    /**
     * Lazily created by getDevice; every caller shares this one instance.
     */
    private static Devices devices = null;
    /**
     * Becomes true only when updateStateSettings gets past reading the alarms and heart-rate
     * interval without an exception; it is never set back to false here.
     */
    private AtomicBoolean syncSettings = new AtomicBoolean(false);
    private String macAdr = null;
    /**
     * Index 0 of dateMain is dateStep, 1 is dateSleep and 2 is datePulse. setDate replaces
     * elements of dateMain only, so after that call the three named fields keep their original
     * Date objects.
     */
    private Date   dateStep, dateSleep, datePulse, dateMain[];
    private String nameCall, phoneCall;
    private Sms sms;
    private HealthSport healthSport = null;
    private healthSleep healthSleep = null;
    private HealthHeartRate healthHeartRate = null;
    private HealthSportAndItems healthSportAndItems = null;
    private healthSleepAndItems healthSleepAndItems = null;
    private HealthHeartRateAndItems healthHeartRateAndItems = null;
    private RealTimeHealthData realTimeHealthData = null;
    /**
     * Both states start at NOT_DONE. Their getters and setters are synchronized on the instance,
     * so a state change and the notification it triggers are not interleaved with another
     * synchronized state call.
     */
    private AtomicInteger stateSync = new AtomicInteger(NOT_DONE);
    private AtomicInteger stateConnect = new AtomicInteger(NOT_DONE);
    /**
     * Starts true. isRanningRealTime hands out this AtomicBoolean object itself, so callers can
     * test and set it in place.
     */
    private AtomicBoolean isRunningRealTime = new AtomicBoolean(true);
    private boolean updateStatistic = true;
    private boolean setCall = false, setHand = false, setLost = false, setFind = false, setDisplay = false, setSms = false; // переменные для select switch
    private LongSit setLongOld = null, setLong = null;// переменная для время уведомлений
    private List<Alarm> setAlarm = null, setAlarmOld = null, setAlarmBuffer = null; // переменная для оповещений
    private HeartRateInterval setInterval = null, setIntervalOld = null; // переменная для создания пульса
    /**
     * Pairs of {step goal, sleep goal}, in the same order as setTarget(step, sleep) and the
     * ProtocolUtils reads in updateStateSettings.
     */
    private int setTarget[] = {10000,480}, setTargetOld[] = {10000,480};
    private Userinfos setPerson = null, setPersonOld = null;// переменная для информации о пользователе
    private Units setUnit = null, setUnitOld = null;// переменная для представления данных на устрйстве
    private boolean setPhoto = false;
    /**
     * Progress flags start true and are cleared together by updateStateSettings. Afterwards,
     * setSettingProgress turns them on and off one at a time and notifies observers.
     */
    private boolean setingCall = true, setingHand = true, setingLost = true, setingFind = true, setingDisplay = true, setingSms = true; // переменная для shimmer
    private boolean setingLong = true, setingAlarm = true, setingInterval = true, setingUnbind = true, setingUnit = true, setingRebind = true;
    private boolean setingTarget = true, setingPerson = true, setingSystem = true;
    private String avatar = null;
    private boolean isRebind = false, isLostDevice = false, lostBluetooth = false, changeLost = false;
    private List<ConnectionDeviceObserver> observers;
    /**
     * Code of the last PulsePro command handled, written by the notify methods and read by other
     * code through getReturnCommand.
     */
    private AtomicInteger returnCommand = new AtomicInteger(0);

    /**
     * Kept sorted by BleDevice's natural ordering after every addDevice; duplicates are not
     * checked.
     */
    private List<BleDevice> deviceList = new ArrayList<>();

    /**
     * Copies the device's settings from ProtocolUtils into the fields, one read at a time. If any
     * read throws, the rest of the method is skipped and only a log line is left, so fields read
     * before the failure hold new values and later ones keep their old values. isUpdatePerson
     * decides whether user info and the two goals are reloaded as well.
     */
    public void updateStateSettings(boolean isUpdatePerson) {
        try {
            setCall = ProtocolUtils.getInstance().getNotice().getCallonOff();
            setHand = ProtocolUtils.getInstance().getUpHandGestrue().getOnOff();
            // The lost switch is on only when the anti-lost mode equals 2; every other mode turns
            // it off.
            setLost = ProtocolUtils.getInstance().getAntilostInfos().getMode() == 2;
            setFind = ProtocolUtils.getInstance().getFindPhone().getOnOff();
            // A horizontal mode gives false and a vertical mode gives true; any other mode value
            // leaves setDisplay as it was.
            int mode = ProtocolUtils.getInstance().getDisplayMode();
            if (mode == Constants.HORIZONTAL_SCREEN_MODE) {
                setDisplay = false;
            } else if (mode == Constants.VERTICAL_SCREEN_MODE) {
                setDisplay = true;
            }
            setSms = ProtocolUtils.getInstance().getNotice().getMsgonOff();
            setLong = ProtocolUtils.getInstance().getLongSit();
            setAlarm = ProtocolUtils.getInstance().getAllAlarms();
            setInterval = ProtocolUtils.getInstance().getHeartRateInterval();


            // Once values are loaded, no setting counts as in progress. This clears the flags that
            // start true and any state left from earlier setSettingProgress calls.
            setPhoto = false;
            setingCall = false;
            setingHand = false;
            setingLost = false;
            setingFind = false;
            setingDisplay = false;
            setingSms = false;
            setingLong = false;
            setingAlarm = false;
            setingInterval = false;
            setingUnbind = false;
            setingUnit = false;
            setingRebind = false;
            setingTarget = false;
            setingPerson = false;
            setingSystem = false;
            // Reached only if none of the reads above threw, so isSyncSettings tells whether the
            // switches were loaded.
            syncSettings.set(true);
            setUnit = ProtocolUtils.getInstance().getUnits();
            // BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth. The
            // exception that follows lands in the catch, after setUnit has already been updated.
            lostBluetooth = !BluetoothAdapter.getDefaultAdapter().isEnabled();
            if (isUpdatePerson){
                setPerson = ProtocolUtils.getInstance().getUserinfos();
                Log.i("TEST_PERR","Deviceinit = "+ setPerson);

                // Element 0 is the step goal and element 1 the sleep goal, matching getTarget.
                setTarget = new int[]{ProtocolUtils.getInstance().getSportGoal(),
                        ProtocolUtils.getInstance().getSleepgoal()};
            }
            Log.i("TEST_SET","success");
        } catch (Exception e) {
            Log.i("TEST_SET","exc");
        }
    }

    public boolean isSyncSettings() {
        return syncSettings.get();
    }

    public boolean isChangeLost() {
        return changeLost;
    }

    public void setChangeLost(boolean isChange){
        changeLost = isChange;
    }

    /**
     * Locks both the instance and the Devices class while Bluetooth loss is handled. If the
     * phone's Bluetooth goes away while BleManager reports a connection, the method marks
     * changeLost and queues a PulsePro reconnect to the device.
     */
    public   synchronized void setLostBluetooth(boolean isLost) {
        synchronized (Devices.class) {
            // Observers are told before lostBluetooth is assigned, so a handler that calls
            // isLostBluetooth still sees the previous value.
            notifyChangeBluetooth(isLost);
            lostBluetooth = isLost;
            if (getDevice().isConnected()) {
                if (lostBluetooth) {
                    Log.i("TEST_CHEN", "connected is lost = "+isLost);
                    // Logs every command currently queued in PulsePro, for diagnosis only.
                    for (int i = 0; i < PulsePro.getPulsePro().getCommands().size(); i++) {
                        Log.i("TEST_CHEN","com = "+PulsePro.getPulsePro().getCommands().get(i));
                    }
                    changeLost = true;
                    getDevice().setReturnCommand(getDevice().getReturnCommand());
                    // Queues a CONNECT_DEVICE_CMD so PulsePro tries to reconnect after Bluetooth
                    // is lost.
                    PulsePro.getPulsePro().addCommand(PulsePro.CONNECT_DEVICE_CMD);
                } else {
                    Log.i("TEST_CHEN", "connected is lost = "+isLost);
                }
            }else {
                Log.i("TEST_CHEN"," not connected is lost = "+isLost);
            }
        }
    }

    public boolean isLostBluetooth(){
        return lostBluetooth;
    }


    /**
     * Stores the flag first and then notifies, so observers that call isLostDevice see the new
     * value.
     */
    public void setLostDevice(boolean lostDevice) {
        isLostDevice = lostDevice;
        Log.i("TEST_LOSTT","setLost = "+lostDevice);
        notifyChangeLostObserver(lostDevice);
    }

    public boolean isLostDevice(){
        return isLostDevice;
    }

    public void  setAvatar(String avatar){
        this.avatar = avatar;
    }

    public String  getAvatar(){
        return avatar;
    }

    public void setRebind(boolean rebind) {
        isRebind = rebind;
    }

    public boolean isRebind() {
        return isRebind;
    }

    /**
     * Only the six on/off switches are answered here. Any other id, including progress-only ids
     * such as SET_LONG, returns false.
     */
    public boolean getSetting(int idSetting) {
        switch (idSetting) {
            case PulsePro.SET_CALL:
                return setCall;
            case PulsePro.SET_HAND:
                return setHand;
            case PulsePro.SET_LOST:
                return setLost;
            case PulsePro.SET_FIND:
                return setFind;
            case PulsePro.SET_SMS:
                return setSms;
            case PulsePro.SET_DISPLAY:
                return setDisplay;
            default:
                return false;
        }

    }

    public boolean isPhoto() {
        return setPhoto;
    }

    /**
     * Stores the photo flag and forwards it to observers as a camera-control event.
     */
    public void setPhoto(boolean photo) {
        setPhoto = photo;
        notifyCameraControl(photo);
    }

    /**
     * Only stores the switch value and notifies nobody. Ids outside the six switches are ignored.
     */
    public void setSetting(int idSetting, boolean flag) {
        switch (idSetting){
            case PulsePro.SET_CALL:
                setCall = flag;
                break;
            case PulsePro.SET_HAND:
                setHand = flag;
                break;
            case PulsePro.SET_LOST:
                setLost = flag;
                break;
            case PulsePro.SET_FIND:
                setFind = flag;
                break;
            case PulsePro.SET_DISPLAY:
                setDisplay = flag; //переменная для режима отображения
                break;
            case PulsePro.SET_SMS:
                setSms = flag;
                break;
            default:
                break;
        }
    }
    /**
     * notifySetting runs for every id, even one that matches no case and changes no field.
     */
    public void setSettingProgress(int idSetting, boolean isProgress) {
        switch (idSetting){
            case PulsePro.SET_CALL:
                setingCall = isProgress;
                break;
            case PulsePro.SET_HAND:
                setingHand = isProgress;
                break;
            case PulsePro.SET_LOST:
                setingLost = isProgress;
                break;
            case PulsePro.SET_FIND:
                setingFind = isProgress;
                break;
            case PulsePro.SET_DISPLAY:
                setingDisplay = isProgress;
                break;
            case PulsePro.SET_SMS:
                setingSms = isProgress;
                break;
            case PulsePro.SET_LONG:
                setingLong = isProgress;
                break;
            case PulsePro.SET_ALARM:
                setingAlarm = isProgress;
                break;
            case PulsePro.SET_INTERVAL:
                setingInterval = isProgress;
                break;
            case PulsePro.UNBIND:
                setingUnbind = isProgress;
                break;
            case PulsePro.SET_TARGET:
                setingTarget = isProgress;
                break;
            case PulsePro.SET_PERSON:
                setingPerson = isProgress;
                break;
            case PulsePro.SET_SYSTEM:
                setingSystem = isProgress;
                break;
            case PulsePro.SET_UNIT:
                setingUnit = isProgress;
                break;
            case PulsePro.SET_REBIND:
                setingRebind = isProgress;
                break;
            default:
                break;
        }
        notifySetting(idSetting, isProgress);
    }

    /**
     * Unknown ids return false, which reads the same as "not in progress".
     */
    public boolean getSettingProgress(int idSetting) {
        switch (idSetting) {
            case PulsePro.SET_CALL:
                return setingCall;
            case PulsePro.SET_HAND:
                return setingHand;
            case PulsePro.SET_LOST:
                return setingLost;
            case PulsePro.SET_FIND:
                return setingFind;
            case PulsePro.SET_DISPLAY:
                return setingDisplay;
            case PulsePro.SET_SMS:
                return setingSms;
            case PulsePro.SET_LONG:
                return setingLong;
            case PulsePro.SET_ALARM:
                return setingAlarm;
            case PulsePro.SET_INTERVAL:
                return setingInterval;
            case PulsePro.UNBIND:
                return setingUnbind;
            case PulsePro.SET_TARGET:
                return setingTarget;
            case PulsePro.SET_PERSON:
                return setingPerson;
            case PulsePro.SET_SYSTEM:
                return setingSystem;
            case PulsePro.SET_UNIT:
                return setingUnit;
            case PulsePro.SET_REBIND:
                return setingRebind;
            default:
                return false;
        }

    }

    public void setUpdateStatistic(boolean isUpdate) {
        updateStatistic = isUpdate;
    }
    public boolean isUpdateStatistic() {
        return updateStatistic;
    }
    /**
     * Returns the internal array itself, so writes by the caller change what this object holds.
     */
    public Date[] getDateMain() {
        return dateMain;
    }

    /**
     * typeCalendar must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setDate(int typeCalendar, Date date) {
        dateMain[typeCalendar] = date;
    }

    /**
     * Stores the value before notifying, so handlers that call getRealTimeHealthData read the new
     * record.
     */
    public void setRealTimeHealthData(RealTimeHealthData realTimeHealthData) {
        this.realTimeHealthData = realTimeHealthData;
        notifyUpdateLiveData();
    }

    public AtomicBoolean isRanningRealTime() {
        return isRunningRealTime;
    }

    public void setRunningRealTime(boolean running) {
        this.isRunningRealTime.set(running);
    }

    public RealTimeHealthData getRealTimeHealthData() {
        return  realTimeHealthData;
    }

    public void setMacAdr(String mac) {
        this.macAdr = mac;
    }

    /**
     * Asks BleManager directly, so the answer can differ from stateConnect.
     */
    public boolean isConnected() {
        return BleManager.getInstance().isDeviceConnected();
    }
    public String getMacAdr() {
        return macAdr;
    }

    /**
     * Builds a new two-element array {name, phone} on each call; either element may be null if
     * setInfoCall was never called.
     */
    public String[] getInfoCall() {
        return new String[] {nameCall, phoneCall};
    }

    public LongSit getLongSitOld() {
        return setLongOld;
    }

    public void setLongSitOld(LongSit longSit) {
        setLongOld = longSit;
    }

    public LongSit getLongSit() {
        return setLong;
    }

    public void setLongSit(LongSit longSit) {
        setLong = longSit;
    }

    public List<Alarm> getAlarm() {
        return setAlarm;
    }

    public HeartRateInterval getInterval() {
        return setInterval;
    }

    public HeartRateInterval getIntervalOld() {
        return setIntervalOld;
    }

    public void setInterval(HeartRateInterval interval) {
        this.setInterval = interval;
    }

    public void setIntervalOld(HeartRateInterval intervalOld) {
        setIntervalOld = intervalOld;
    }

    public void setAlarm(List<Alarm> alarm) {
        this.setAlarm = alarm;
    }

    public List<Alarm> getAlarmOld() {
        return setAlarmOld;
    }

    public void setAlarmOld(List<Alarm> alarmOld) {
        this.setAlarmOld = alarmOld;
    }

    public List<Alarm> getAlarmBuffer() {
        return setAlarmBuffer;
    }

    public void setAlarmBuffer(List<Alarm> setAlarmBuffer) {
        this.setAlarmBuffer = setAlarmBuffer;
    }

    public void setInfoCall(String name, String phone) {
        nameCall = name;
        phoneCall = phone;
    }

    /**
     * Replaces the stored Sms with a new one built from these four values on each call.
     */
    public void setInfoSms(int msgType, String name, String number, String text) {
        sms = new Sms(msgType, name, number, text);
    }

    public Sms getInfoSms() {
        return sms;
    }

    public int[] getTarget() {
        return setTarget;
    }

    /**
     * A new array is made on each call, so arrays handed out earlier by getTarget keep the old
     * goals.
     */
    public void setTarget(int step, int sleep) {
        setTarget =  new int[]{step, sleep};
    }

    public int[] getTargetOld() {
        return setTargetOld;
    }

    public void setTargetOld(int step, int sleep) {
        setTargetOld =  new int[]{step, sleep};
    }

    public Userinfos getPersonOld() {
        return setPersonOld;
    }

    public Units getUnit() {
        return setUnit;
    }

    public Units getUnitOld() {
        return setUnitOld;
    }

    /**
     * Copies each field into a new Units rather than keeping the argument, so later changes to the
     * argument do not reach setUnit. A null argument throws NullPointerException.
     */
    public void setUnit(Units units) {
        setUnit = new Units(units.getDId(), units.getDist(),  units.getMode(), units.getWeight(), units.getTemp(), units.getStride(), units.getLanguage(), units.timeMode);
    }

    public void setUnitOld(Units units) {
        setUnitOld = new Units(units.getDId(), units.getDist(),  units.getMode(), units.getWeight(), units.getTemp(), units.getStride(), units.getLanguage(), units.timeMode);
    }

    public Userinfos getPerson() {
        return setPerson;
    }

    /**
     * Builds a new Userinfos from the given values rather than keeping a caller's object.
     */
    public void setPersonOld(int iId, String sName, int iHeight, int iWeight, int dGender, int lYear, int lMonth, int lDay, int iGoalSport, int iGoalSleep) {
        setPersonOld = new Userinfos(iId, sName, iHeight, iWeight, dGender, lYear, lMonth, lDay, iGoalSport, iGoalSleep);
    }

    /**
     * Unlike the int overload below, this stores the caller's object itself.
     */
    public void setPerson(Userinfos personOld) {
        setPerson = personOld;
    }
    public void setPerson(int iId, String sName, int iHeight, int iWeight, int dGender, int lYear, int lMonth, int lDay, int iGoalSport, int iGoalSleep) {
        setPerson = new Userinfos(iId, sName, iHeight, iWeight, dGender, lYear, lMonth, lDay, iGoalSport, iGoalSleep);
    }

    /**
     * Sport summary and its item records are stored as a pair; the sleep and heart-rate setters
     * below follow the same pattern.
     */
    public void setSportData(HealthSport hs, HealthSportAndItems hsi) {
        healthSport = hs;
        healthSportAndItems = hsi;
    }
    public void setSleepData(healthSleep hs, healthSleepAndItems hsi) {
        healthSleep = hs;
        healthSleepAndItems = hsi;
    }

    public void setHeartRateData(HealthHeartRate hhr, HealthHeartRateAndItems hhri) {
        healthHeartRate = hhr;
        healthHeartRateAndItems = hhri;
    }

    public HealthSport getHealthSport() {
        return healthSport;
    }

    public healthSleep getHealthSleep() {
        return healthSleep;
    }

    public HealthHeartRate getHealthHeartRate() {
        return healthHeartRate;
    }

    public HealthSportAndItems getHealthSportAndItems() {
        return healthSportAndItems;
    }

    public healthSleepAndItems getHealthSleepAndItems() {
        return healthSleepAndItems;
    }

    public HealthHeartRateAndItems getHealthHeartRateAndItems() {
        return healthHeartRateAndItems;
    }

    /**
     * Any state is stored, but only DONE fires notifyCompleteSyncData.
     */
    synchronized public void setStateSync(int state) {
        stateSync.set(state);
        if (state == DONE) {
            notifyCompleteSyncData();
        }
    }

    /**
     * DONE leads to notifyConnectObserver and RECONECT to notifyReconnectObserver. Other codes,
     * such as BEING_DONE, are only stored.
     */
    synchronized public void setStateConnect(int state) {
        stateConnect.set(state);
        if (state == DONE) {
            notifyConnectObserver();
        } else if (state == RECONECT) {
            notifyReconnectObserver();
        }
    }

    synchronized public int getStateConnect() {
        return stateConnect.get();
    }

    synchronized public int getStateSync() {
        return stateSync.get();
    }

    public void setReturnCommand(int command) {
        returnCommand.set(command);
    }

    public int getReturnCommand() {
        return returnCommand.get();
    }

    /**
     * The first call builds the instance, and the constructor's updateStateSettings(true) reads
     * ProtocolUtils on that calling thread. Later calls skip the lock once the field is set.
     */
    public static Devices getDevice() {
        if(devices == null) {
            synchronized (Devices.class) {
                if(devices == null) {
                    devices = new Devices();
                }
            }
        }
        return devices;
    }

    /**
     * Builds dateStep, dateSleep and datePulse from the year, month and day fields of the current
     * Calendar, and shares them through dateMain. It then loads settings, user info and goals.
     */
    private Devices() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);


        dateStep = new Date(year, month, day);

        dateSleep = new Date(year, month, day);
        datePulse = new Date(year, month, day);
        dateMain = new Date[]{dateStep, dateSleep, datePulse};
        // Copy-on-write, so the notify loops can run while observers are added or removed on other
        // threads.
        observers = new CopyOnWriteArrayList<>();
        updateStateSettings(true);
    }
    public List<ConnectionDeviceObserver> getObservers() {
        return observers;
    }

    /**
     * Sorts again after each insert, so getDeviceList always returns the devices in BleDevice's
     * natural order.
     */
    public void addDevice(BleDevice device) {
        deviceList.add(device);
        Collections.sort(deviceList);
    }

    /**
     * Returns the live list; clearDevices and addDevice change what callers already hold.
     */
    public List<BleDevice> getDeviceList() {
        return deviceList;
    }

    public void clearDevices() {
        deviceList.clear();
    }

    /**
     * Called once scanning has filled deviceList; it passes the whole list to observers.
     */
    public void addDevicesComplete() {
        notifyScanerObserver();
    }


    @Override
    public void addObserver(ConnectionDeviceObserver o) {
        observers.add(o);
    }

    @Override
    public void removerObserver(ConnectionDeviceObserver o) {
        observers.remove(o);
    }

    /**
     * Records SCAN_DEVICE_CMD as the handled command before any observer runs, so handlers already
     * see it through getReturnCommand.
     */
    @Override
    public void notifyScanerObserver() {
        Log.i("TEST_DAVICE", String.valueOf(PulsePro.SCAN_DEVICE_CMD));
        setReturnCommand(PulsePro.SCAN_DEVICE_CMD);
        // Observers are kept in a copy-on-write list, so a handler may add or remove an observer
        // during this loop; the loop goes on over the list as it was.
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventAboutScan(deviceList);
        }
    }

    /**
     * The branch taken depends on PulsePro's current command. With CONNECT_CMD a sync thread is
     * also started; with CONNECT_DEVICE_CMD only returnCommand is set; with any other command
     * returnCommand is left as it was. Observers are called in every case.
     */
    @Override
    public void notifyConnectObserver() {
        if (PulsePro.getPulsePro().getCurrentCommand() == PulsePro.CONNECT_CMD) {
            Log.i("TEST_DAVICE", String.valueOf(PulsePro.CONNECT_CMD));
            setReturnCommand(PulsePro.CONNECT_CMD);
            startSyncData();

        } else if (PulsePro.getPulsePro().getCurrentCommand() == PulsePro.CONNECT_DEVICE_CMD) {
            Log.i("TEST_DAVICE", String.valueOf(PulsePro.CONNECT_DEVICE_CMD));
            setReturnCommand(PulsePro.CONNECT_DEVICE_CMD);

        }
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventAboutConnect();

        }
    }

    /**
     * Each call starts a new thread, so observer handleEventStartSync handlers run off the
     * caller's thread. The 4000 ms sleep comes before PulsePro.startSyncData, and if the sleep is
     * interrupted the trace is printed and the sync still starts.
     */
    public void startSyncData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Devices.this.notifyStartSyncData();
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                PulsePro.getPulsePro().startSyncData();
            }
        });
        thread.start();
    }


    /**
     * Sets stateSync to DONE directly, so notifyCompleteSyncData does not fire from here. It
     * records PulsePro's current command and starts another delayed sync thread before telling
     * observers.
     */
    @Override
    public void notifySyncObserver() {
        stateSync.set(DONE);
        Log.i("TEST_DAVICE", "if " + String.valueOf(PulsePro.getPulsePro().getCurrentCommand()));
        setReturnCommand(PulsePro.getPulsePro().getCurrentCommand());
        startSyncData();
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventAboutSync();
        }
    }

    /**
     * Runs on the thread made by startSyncData and marks sync as BEING_DONE before observers hear
     * of it.
     */
    @Override
    public void notifyStartSyncData() {
        Log.i("TEST_DAVICE", "4");
        stateSync.set(BEING_DONE);
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventStartSync();
        }
    }

    /**
     * Reached through setStateSync(DONE); it records START_SYNC_DATA_CMD as the handled command
     * and then notifies.
     */
    @Override
    public void notifyCompleteSyncData() {
        Log.i("TEST_DAVICE", String.valueOf(PulsePro.START_SYNC_DATA_CMD));
        setReturnCommand(PulsePro.START_SYNC_DATA_CMD);
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventCompleteSync();
        }
    }

    /**
     * Fired by setRealTimeHealthData after the new record is stored.
     */
    @Override
    public void notifyUpdateLiveData() {
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventUpdateLiveData();
        }
    }

    /**
     * Fired by setStateConnect(RECONECT) after the state is stored.
     */
    @Override
    public void notifyReconnectObserver() {
        for(ConnectionDeviceObserver o: observers) {
            o.handleEventReconnect();
        }
    }

    /**
     * Passes the setting id and its new progress flag on unchanged.
     */
    @Override
    public void notifySetting(int idProgress, boolean isProgress) {
        for (ConnectionDeviceObserver o : observers) {
            o.handleEventSettingProgress(idProgress, isProgress);
        }
    }

    /**
     * Fired by setLostDevice after the flag is stored.
     */
    @Override
    public void notifyChangeLostObserver(boolean lost) {
        Log.i("TEST_LOSTT","notify = "+lost);
        for (ConnectionDeviceObserver o : observers) {
            o.handleEventChangeLost(lost);
        }
    }

    /**
     * Fired by setLostBluetooth before the lostBluetooth field is updated.
     */
    @Override
    public void notifyChangeBluetooth(boolean isLost) {
        for (ConnectionDeviceObserver o : observers) {
            o.handleEventChangeBluetooth(isLost);
        }
    }

    /**
     * Passes the reconnect attempt count on unchanged; nothing in this class calls it.
     */
    @Override
    public void notifyAboutTryReconnect(int countReconn) {
        for (ConnectionDeviceObserver o: observers) {
            o.handleEventTryReconnect(countReconn);
        }
    }

    /**
     * Passes the rescan attempt count on unchanged; nothing in this class calls it.
     */
    @Override
    public void notifyTryRescann(int countRescann) {
        for (ConnectionDeviceObserver o: observers) {
            o.handleEventTryRescann(countRescann);
        }
    }

    /**
     * Fired by setPhoto with the flag just stored.
     */
    @Override
    public void notifyCameraControl(boolean flag) {
        for (ConnectionDeviceObserver o: observers) {
            o.handleEventCameraControl(flag);
        }
    }

    /**
     * Carries no data; nothing in this class calls it.
     */
    @Override
    public void notifyCameraScreen() {
        for (ConnectionDeviceObserver o: observers) {
            o.handleEventCameraScreen();
        }
    }

}
