/*
 * Queues numbered device commands from the UI and later runs them against the ProtocolUtils
 * singleton, and also loads per-day step, sleep and pulse records for display. Callers reach the
 * one shared instance through getPulsePro. They enqueue ids with addCommand, addPriorityCommand or
 * helpers that first store an argument such as a MAC address, bind flag or Context. getCommands
 * exposes the queue, and runCommand executes one id, reading those stored arguments at that
 * moment. The queue holds at most one copy of each id, except scans, and accepts nothing new while
 * an UNBIND waits. Three Calendars, one per kind of data, remember the day each view shows;
 * setDataOffset shifts them and hands results to Devices.
 */
package com.valvitro.first.model;

import android.content.Context;
import android.util.Log;

import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.loader.EmptyLoader;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Модель на PULSE_PRO. здесь выполнение всех запросов от View.
 */
public class PulsePro {

    // commands
    public static final int STEP_CALENDAR = 0;
    /**
     * SLEEP_CALENDAR and PULSE_CALENDAR, with STEP_CALENDAR above, index calendars and are the
     * type values setToday and setDataOffset accept. Any other value throws
     * ArrayIndexOutOfBoundsException at calendars[type].
     */
    public static final int SLEEP_CALENDAR = 1;
    public static final int PULSE_CALENDAR = 2;

    /**
     * Both ids are queued through setDisplayMode and send a fixed vertical or horizontal mode.
     * SET_DISPLAY, by contrast, picks the mode from the stored setting.
     */
    public static final int SET_DISPLAY_VERTICAL_MODE = 17;
    public static final int SET_DISPLAY_HORIZONTAL_MODE = 18;

    /**
     * Queue ids only need to be distinct: runCommand switches on them, and the queue compares them
     * with == after unboxing the stored Integer.
     */
    public static final int SCAN_DEVICE_CMD = 10;
    public static final int CONNECT_DEVICE_CMD = 11;
    public static final int START_SYNC_CONFIG_CMD = 14;
    public static final int START_SYNC_DATA_CMD = 15;
    public static final int SET_BIND_MODE_CMD = 12;
    public static final int CONNECT_CMD = 13;
    public static final int GET_LIVE_DATA_CMD = 16;

    /**
     * SET_CALL through SET_SMS are device toggles. sendSetting marks them in progress, and
     * runCommand sends the opposite of the stored setting.
     */
    public static final int SET_CALL = 19;
    public static final int SET_HAND = 20;
    public static final int SET_LOST = 21;
    public static final int SET_FIND = 22;
    public static final int SET_SMS = 23;

    /**
     * These ids read their data from Devices when they run, not when queued. unsetNoticeCall can
     * withdraw a waiting SET_NOTICE_CALL.
     */
    public static final int SET_NOTICE_CALL = 24;
    public static final int SET_NOTICE_SMS = 25;
    public static final int SET_LONG = 26;
    public static final int SET_ALARM = 27;
    public static final int SET_INTERVAL = 28;
    /**
     * While UNBIND is queued, addCommand and addPriorityCommand refuse every other id.
     */
    public static final int UNBIND = 29;
    public static final int SET_TARGET = 30;
    public static final int SET_PERSON = 31;
    public static final int SET_SYSTEM = 32;
    public static final int SET_UNIT = 33;
    public static final int SET_REBIND = 34;
    public static final int SET_CLOCK = 35;
    public static final int SET_DISPLAY = 37;
    public static final int SET_CAMERA_START = 38;
    public static final int SET_CAMERA_STOP = 39;
    // response
    public static final String SETTINGS_RES = "Settings";

    /**
     * Written by setBindMode and read only when SET_BIND_MODE_CMD runs. Because a second
     * setBindMode before the run is not queued again, the value sent is the last one set.
     */
    private int flagBindMode;
    private LinkedList<Integer> commands = new LinkedList<Integer>();
    /**
     * Written by connectDevice and read by every CONNECT_DEVICE_CMD run, including the retries
     * started by the reconnect timer.
     */
    private String macAddress = null;
    private Calendar calendarStep = null;
    private Calendar calendarSleep = null;
    private Calendar calendarPulse = null;
    /**
     * Holds the same three objects as the fields above, in step, sleep, pulse order, so a change
     * through either reference is the same change.
     */
    private Calendar[] calendars;// 0 - step, 1- slaeep, 2- pulse
    /**
     * Kept only from connect until the next CONNECT_CMD run, which reads the saved MAC through it
     * and then sets it back to null.
     */
    private Context context;
    /**
     * Volatile so that the double-checked creation in getPulsePro publishes a fully built instance
     * to other threads.
     */
    private static volatile PulsePro pulsePro = null;
    /**
     * Atomic holder for the id callers report as current; in this class it is only changed and
     * read through its setter and getter.
     */
    private AtomicInteger currentCommand = new AtomicInteger(0);
    /**
     * Counts the timer checks that found the device still disconnected. This class only increments
     * it, so the number passed on keeps growing across separate connect attempts.
     */
    private int tryReconnectNumber = 0;

    /**
     * Each Calendar starts at the current moment, so a first setDataOffset(type, 0) shows today.
     */
    private PulsePro() {
        calendarStep = Calendar.getInstance();
        calendarSleep = Calendar.getInstance();
        calendarPulse = Calendar.getInstance();
        calendars = new Calendar[] {
                calendarStep, calendarSleep, calendarPulse
        };
    }

    // singleton
    public static PulsePro getPulsePro() {
        // Reads the volatile field once into a local. The class lock is taken only while no
        // instance exists, and the second check inside it stops two threads that both saw null
        // from creating two instances.
        PulsePro pp = pulsePro;
        if (pp == null) {
            synchronized (PulsePro.class) {
                pp = pulsePro;
                if (pp == null) {
                    pp = new PulsePro();
                    pulsePro = pp;
                }
            }
        }
        return pp;
    }

    /**
     * Answers from saved preferences rather than from the live connection.
     */
    public static boolean isBinded() {
        return BleSharedPreferences.getInstance().getIsBind();
    }

    public void setCurrentCommand(int idCommand) {
        currentCommand.set(idCommand);
    }

    public int getCurrentCommand() {
        return currentCommand.get();
    }

    /**
     * Returns the queue object itself, so callers see later changes and can change it outside this
     * class's locks.
     */
    public LinkedList<Integer> getCommands() {
        return commands;
    }

    /**
     * Appends without the duplicate check, so repeated calls can queue SCAN_DEVICE_CMD more than
     * once.
     */
    public synchronized void scanDevice() {
        commands.add(SCAN_DEVICE_CMD);
    }

    /**
     * Follows the same duplicate and UNBIND rules as addCommand, but puts the id at the head of
     * the queue. Example: with [15, 16], addPriorityCommand(33) gives [33, 15, 16], while
     * addPriorityCommand(16) changes nothing.
     */
    public synchronized void addPriorityCommand(int idCommand) {
        synchronized (PulsePro.class) {
            for (int i = 0;
                    i < commands.size();
                    i++) {
                if (commands.get(i) == idCommand || commands.get(i)  == UNBIND) {
                    return;
                }
            }
            commands.add(0, idCommand);
        }
    }

    /**
     * Holds the instance lock and the class lock. GET_LIVE_DATA_CMD is dropped while the device
     * reports photo mode. Any other id is appended unless it, or UNBIND, is already queued.
     * Example: [14] plus 15 gives [14, 15]; [29] plus 15 stays [29].
     */
    public synchronized void addCommand(int idCommand) {
        synchronized (PulsePro.class) {
            if (!(idCommand == GET_LIVE_DATA_CMD && Devices.getDevice().isPhoto())) {
                for (int i = 0;
                        i < commands.size();
                        i++) {
                    if (commands.get(i) == idCommand || commands.get(i)  == UNBIND) {
                        return;
                    }
                }
                commands.add(idCommand);
            }
        }
    }

    /**
     * Reads the queue under the same lock as the methods that change it.
     */
    public synchronized boolean isIntentSync() {
        // Reports true only while a START_SYNC_DATA_CMD is still waiting in the queue.
        for (int i = 0;
                i < commands.size();
                i++) {
            if (commands.get(i) == START_SYNC_DATA_CMD) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeAllCommand() {
        commands.clear();
    }

    public synchronized void removeCommand(int idCommand) {
        // Only the first match is removed, and break ends the loop before the shifted indices
        // matter. With an int argument, remove(i) removes by position, which is why the loop
        // tracks i.
        for (int i = 0;
                i < commands.size();
                i++) {
            if (idCommand == commands.get(i)) {
                commands.remove(i);
                break;
            }
        }
    }

    /**
     * Static and not queued: it reads the energy value from the device record that ProtocolUtils
     * loads from its database.
     */
    public static int getEnergeBatery() {
        return ProtocolUtils.getInstance().getDeviceByDb().getEnerge();
    }

    public void connectDevice(String macAddress) {
        // The address is stored at once but used only when the command runs. A second call before
        // then replaces the address, while the queued id stays single.
        this.macAddress = macAddress;
        addCommand(CONNECT_DEVICE_CMD);
    }

    public void setBindMode(int flagBindMode) {
        this.flagBindMode = flagBindMode;
        addCommand(SET_BIND_MODE_CMD);
    }

    public void unbindDevice() {
        addCommand(UNBIND);
    }

    public void connect(Context context) {
        // Stores the Context for the CONNECT_CMD run, which needs it to read the saved MAC
        // address.
        this.context = context;
        addCommand(CONNECT_CMD);
    }

    public void setCameraActivated(boolean activate) {
        // Start and stop are different ids, so both can be queued together, and they then run in
        // queue order.
        addCommand(activate ? SET_CAMERA_START : SET_CAMERA_STOP);
    }

    public void startSyncConfigInfo() {
        addCommand(START_SYNC_CONFIG_CMD);
    }

    public void startSyncData() {
        addCommand(START_SYNC_DATA_CMD);
    }

    public void getLiveData() {
        addCommand(GET_LIVE_DATA_CMD);
    }

    public void setDisplayMode(int type) {
        // Queues type without checking it. Only SET_DISPLAY_VERTICAL_MODE and
        // SET_DISPLAY_HORIZONTAL_MODE have display cases in runCommand; any other value runs
        // whatever case matches it.
        addCommand(type);
    }

    public void setNoticeCall() {
        addCommand(SET_NOTICE_CALL);
    }

    public void setNoticeSms() {
        addCommand(SET_NOTICE_SMS);
    }

    public void unsetNoticeCall() {
        // Only removes a waiting copy; nothing is sent to the device.
        removeCommand(SET_NOTICE_CALL);
    }

    public void setInterval() {
        addCommand(SET_INTERVAL);
    }

    public void setLongDown() {
        addCommand(SET_LONG);
    }

    public void setAlarm() {
        addCommand(SET_ALARM);
    }

    public void setTarget() {
        addCommand(SET_TARGET);
    }

    public void setPerson() {
        addCommand(SET_PERSON);
    }

    public void setSystem() {
        addCommand(SET_SYSTEM);
    }

    public void setRebind() {
        addCommand(SET_REBIND);
    }

    public void setClock() {
        // Unlike the other setters, this calls ProtocolUtils at once instead of queueing
        // SET_CLOCK.
        ProtocolUtils.getInstance().setClock();
    }

    // address command
    public void sendSetting(int typeCommand) {
        // Queues first, then marks the id in progress, even if addCommand ignored it as a
        // duplicate or because UNBIND is waiting. Ids without a case below are queued with no
        // progress mark.
        addCommand(typeCommand);
        switch (typeCommand) {
            case SET_CALL:
                Devices.getDevice().setSettingProgress(SET_CALL, true);
                break;
            case SET_FIND:
                Devices.getDevice().setSettingProgress(SET_FIND, true);
                break;
            case SET_HAND:
                Devices.getDevice().setSettingProgress(SET_HAND, true);
                break;
            case SET_LOST:
                Devices.getDevice().setSettingProgress(SET_LOST, true);
                break;
            case SET_SMS:
                Devices.getDevice().setSettingProgress(SET_SMS, true);
                break;
            case SET_DISPLAY:
                Devices.getDevice().setSettingProgress(SET_DISPLAY, true);
                break;
            case SET_CLOCK:
                Devices.getDevice().setSettingProgress(SET_CLOCK, true);
                break;
            case SET_TARGET:
                Devices.getDevice().setSettingProgress(SET_TARGET, true);
                break;
            case SET_PERSON:
                Devices.getDevice().setSettingProgress(SET_PERSON, true);
                break;
            case SET_SYSTEM:
                Devices.getDevice().setSettingProgress(SET_SYSTEM, true);
                break;
            case SET_REBIND:
                Devices.getDevice().setSettingProgress(SET_REBIND, true);
                break;
        }
    }

    // running action
    public void runCommand(final int idCommand) {
        // Runs one id at once on the calling thread; an id with no case does nothing. Several
        // cases then report their own id through setReturnCommand.
        switch (idCommand) {
            case SCAN_DEVICE_CMD:
                ProtocolUtils.getInstance().scanDevices(true);
                break;
            case CONNECT_DEVICE_CMD:
                // Each run starts a thread that waits 50 seconds and, if the device is still not
                // connected, runs this same case again. That second run starts another timer and
                // connects again, so attempts repeat every 50 seconds until connected. An
                // interrupt only cuts the wait short; the check still follows.
                final Thread timer = new Thread(new Runnable() { // Set timer and timer task to connect device
                    public void run() {
                        try {
                            Thread.sleep(50000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (!Devices.getDevice().isConnected()) {
                            runCommand(idCommand);
                            Devices.getDevice().notifyAboutTryReconnect(++tryReconnectNumber);
                        }
                    }
                });
                timer.start();
                // Connects with the address stored by connectDevice after the timer is started,
                // then marks the connect state as in progress.
                ProtocolUtils.getInstance().connect(macAddress);
                Devices.getDevice().setStateConnect(Devices.BEING_DONE);
                break;
            case SET_BIND_MODE_CMD:
                ProtocolUtils.getInstance().setBindMode(flagBindMode);
                break;
            case CONNECT_CMD:
                // Needs connect(context) before this run. The context is cleared after use, so a
                // second CONNECT_CMD run without a new connect call reads the MAC with a null
                // context.
                ProtocolUtils.getInstance().connect(PulseProPreference.getInstance(context).getMacAdr());
                Devices.getDevice().setStateConnect(Devices.BEING_DONE);
                this.context = null;
                break;
            case START_SYNC_CONFIG_CMD:
                ProtocolUtils.getInstance().StartSyncConfigInfo();
                Devices.getDevice().setReturnCommand(START_SYNC_CONFIG_CMD);
                break;
            case START_SYNC_DATA_CMD:
                // The statistic and sync flags are set before the sync request is sent.
                Devices.getDevice().setUpdateStatistic(true);
                Devices.getDevice().setStateSync(Devices.BEING_DONE);
                ProtocolUtils.getInstance().StartSyncHealthData();
                break;
            case GET_LIVE_DATA_CMD:
                // Live data is requested only while the real-time flag kept by checkToday is on;
                // otherwise this run sends nothing.
                if (Devices.getDevice().isRanningRealTime().get())
                    ProtocolUtils.getInstance().getLiveData();
                break;
            case SET_DISPLAY_VERTICAL_MODE:
                Log.i("SERVICE_APP_MODE", "VERT");
                ProtocolUtils.getInstance().setDisplayMode(Constants.VERTICAL_SCREEN_MODE);
                break;
            case SET_DISPLAY_HORIZONTAL_MODE:
                Log.i("SERVICE_APP_MODE", "HOR");
                ProtocolUtils.getInstance().setDisplayMode(Constants.HORIZONTAL_SCREEN_MODE);
                // Only the horizontal case reads the mode back after setting it.
                ProtocolUtils.getInstance().getDisplayMode();
                break;
            case SET_CALL:
                setCall();
                break;
            case SET_SMS:
                setSms();
                break;
            case SET_HAND:
                // Sends the opposite of the stored hand setting, with 5 as the second argument.
                // Unlike SET_CALL and SET_SMS, the stored setting is not flipped here.
                ProtocolUtils.getInstance().setUPHandGestrue(!Devices.getDevice().getSetting(SET_HAND), 5);
                Devices.getDevice().setReturnCommand(SET_HAND);
                break;
            case SET_FIND:
                ProtocolUtils.getInstance().setFindPhone(!Devices.getDevice().getSetting(SET_FIND));
                Devices.getDevice().setReturnCommand(SET_FIND);
                break;
            case SET_LOST:
                ProtocolUtils.getInstance().setAntilost(
                        !Devices.getDevice().getSetting(SET_LOST) ? 2 : 0);
                Devices.getDevice().setReturnCommand(SET_LOST);
                break;
            case SET_NOTICE_CALL:
                // Call info index 0 and index 1 become the two arguments.
                ProtocolUtils.getInstance().setCallEvt(Devices.getDevice().getInfoCall()[0],
                        Devices.getDevice().getInfoCall()[1]);
                break;
            case SET_NOTICE_SMS:
                Sms sms = Devices.getDevice().getInfoSms();
                // The info order is name, number, text, as Sms.getInfo builds it.
                ProtocolUtils.getInstance().setSmsEvt(sms.getMsgType(), sms.getInfo()[0], sms.getInfo()[1], sms.getInfo()[2]);
                break;
            case SET_INTERVAL:
                Log.i("TEST_ZONE", "out=" + Devices.getDevice().getIntervalOld().toString());
                ProtocolUtils.getInstance().setHeartRateInterval(Devices.getDevice().getIntervalOld());
                break;
            case SET_LONG:
                setLongSit();
                break;
            case SET_TARGET:
                Log.i("TEST_TARGET", "targetStep");
                // In the target array, index 1 is the sleep goal and index 0 the sport goal; the
                // sleep goal is sent first.
                ProtocolUtils.getInstance().setSleepgoal(Devices.getDevice().getTargetOld()[1]);
                ProtocolUtils.getInstance().setSportgoal(Devices.getDevice().getTargetOld()[0]);
                break;
            case SET_DISPLAY:
                ProtocolUtils.getInstance().setDisplayMode(
                        !Devices.getDevice().getSetting(SET_DISPLAY) ? Constants.VERTICAL_SCREEN_MODE
                                : Constants.HORIZONTAL_SCREEN_MODE);
                Devices.getDevice().setReturnCommand(SET_DISPLAY);
                break;
            case SET_PERSON:
                Userinfos person = Devices.getDevice().getPersonOld();
                ProtocolUtils.getInstance().setUserinfo(person.getUserName(), person.getYear(),
                        person.getMonth(), person.getDay(), person.getWeight(), person.getHeight(), person.getGender());
                break;
            case SET_SYSTEM:
                // Accepted and queued, but sends nothing.
                break;
            case SET_REBIND:
                // Restarts the device rather than setting a bind.
                ProtocolUtils.getInstance().reStartDevice();
                break;
            case SET_CLOCK:
                ProtocolUtils.getInstance().setClock();
                Devices.getDevice().setReturnCommand(SET_CLOCK);
                break;
            case UNBIND:
                Log.i("TEST_ZONE", "unbind");
                unbind();
                break;
            case SET_ALARM:
                ProtocolUtils.getInstance().setAlarm(Devices.getDevice().getAlarmOld());
                break;
            case SET_CAMERA_START:
                ProtocolUtils.getInstance().startPhoto();
                Devices.getDevice().setReturnCommand(SET_CAMERA_START);
                break;
            case SET_CAMERA_STOP:
                ProtocolUtils.getInstance().stopPhoto();
                Devices.getDevice().setReturnCommand(SET_CAMERA_STOP);
                break;
        }
    }

    private void unbind() {
        // Both branches first clear the bind mode. When ProtocolUtils reports the link
        // unavailable, unbinding is forced with today's date built from day, month and year;
        // otherwise the normal unbind request is sent.
        if (ProtocolUtils.getInstance().isAvailable() != ProtocolUtils.SUCCESS) {
            ProtocolUtils.getInstance().setBindMode(0);
            Calendar mCalendar = Calendar.getInstance();
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH);
            int day = mCalendar.get(Calendar.DAY_OF_MONTH);
            ProtocolUtils.getInstance().enforceUnBind(
                    new Date(year, month, day));
        } else {
            ProtocolUtils.getInstance().setBindMode(0);
            ProtocolUtils.getInstance().setUnBind();
        }
    }

    private void setLongSit() {
        LongSit longSit = Devices.getDevice().getLongSitOld();
        // Passes the stored long-sit window, interval, switch and weekdays in the order setLongsit
        // takes them.
        ProtocolUtils.getInstance().setLongsit(longSit.getStartHour(), longSit.getStartMinute(),
                longSit.getEndHour(), longSit.getEndMinute(), longSit.getInterval(),
                longSit.isOnOff(), longSit.getWeeks());
    }

    private void setCall() {
        // Starts from the notice ProtocolUtils already holds, so its other flags are sent
        // unchanged. Only the call flag is flipped, and the stored setting is flipped after
        // sending to match.
        NoticeOnOff notice = getNoticePulsePro();
        notice.setCallonOff(!Devices.getDevice().getSetting(SET_CALL));
        ProtocolUtils.getInstance().addNotice(notice);
        Devices.getDevice().setSetting(SET_CALL, !Devices.getDevice().getSetting(SET_CALL));
    }

    private void setSms() {
        NoticeOnOff notice = getNoticePulsePro();
        // Works like setCall but flips the message flag and the SMS setting.
        notice.setMsgonOff(!Devices.getDevice().getSetting(SET_SMS));
        ProtocolUtils.getInstance().addNotice(notice);
        Devices.getDevice().setSetting(SET_SMS, !Devices.getDevice().getSetting(SET_SMS));
    }

    private NoticeOnOff getNoticePulsePro() {
        NoticeOnOff notice;
        // A fresh NoticeOnOff is used only when ProtocolUtils has none. getNotice is called twice,
        // once to test and once to take.
        if (ProtocolUtils.getInstance().getNotice() != null) {
            notice = ProtocolUtils.getInstance().getNotice();
        } else {
            notice = new NoticeOnOff();
        }
        return notice;
    }

    /* Get data */
    private boolean isAfterDate(Date date) {
        // Builds today from day, month and year only, in the same way setDataOffset builds its
        // date, so the comparison is by whole day. It is true only when date is strictly after
        // today.
        Calendar calendar = Calendar.getInstance();
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int m = calendar.get(Calendar.MONTH);
        int y = calendar.get(Calendar.YEAR);
        Date today = new Date(y, m, d);
        return today.before(date);
    }

    public void setToday(int type) {
        // Moves only the date fields of the chosen calendar to today; hour and minute stay as they
        // were. It neither publishes the date nor loads data; a following setDataOffset(type, 0)
        // does both.
        Calendar today = Calendar.getInstance();
        calendars[type].set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        calendars[type].set(Calendar.MONTH, today.get(Calendar.MONTH));
        calendars[type].set(Calendar.YEAR, today.get(Calendar.YEAR));
    }

    /**
     * @param type
     *            - 0 step 1 sleep 2 pulse
     * @param offsetDay
     *            - смещение в днях
     */
    public void setDataOffset(int type, int offsetDay) {
        // The calendar keeps the shift, so offsets add up across calls: from the 10th, -1 and then
        // -1 show the 9th and then the 8th. Calendar.add rolls months and years, so the 1st minus
        // one day gives the last day of the previous month.
        calendars[type].add(Calendar.DATE, offsetDay);
        int d = calendars[type].get(Calendar.DAY_OF_MONTH);
        int m = calendars[type].get(Calendar.MONTH);
        int y = calendars[type].get(Calendar.YEAR);
        Date date = new Date(y, m, d);
        Log.i("TEST_PULSE_PRO", date.toString());
        // The date is published before any data is loaded, so it is the shifted day even in the
        // future case below.
        Devices.getDevice().setDate(type, date);
        switch (type) {
            case STEP_CALENDAR:
                Log.i("TEST_BTN", "step1=");
                // In the step view, real-time is switched off first, and checkToday switches it
                // back on only when the shown day is today.
                Devices.getDevice().setRunningRealTime(false);
                HealthSport healthSport = ProtocolUtils.getInstance().getHealthSport(date);
                // Data comes from ProtocolUtils only when both the summary and the item list
                // exist. getHealthSportItem is called up to three times for one date.
                if (healthSport != null && ProtocolUtils.getInstance().getHealthSportItem(date) != null) {
                    checkToday(calendars[type]);
                    if (ProtocolUtils.getInstance().getHealthSportItem(date).isEmpty()) {
                        Log.i("TEST_EMPTY", "empty step");
                        // An item list that exists but is empty is replaced by the one EmptyLoader
                        // builds from the summary.
                        HealthSportAndItems healthSportAndItemsEmpty = EmptyLoader.getHealthSportAndItems(healthSport);
                        Devices.getDevice().setSportData(healthSport, healthSportAndItemsEmpty);
                    } else {
                        Log.i("TEST_EMPTY", "not empty step");
                        HealthSportAndItems healthSportAndItems = new HealthSportAndItems();
                        // The item list is cast raw to ArrayList, so at run time it must be an
                        // ArrayList, or a ClassCastException follows.
                        healthSportAndItems.items = (ArrayList) ProtocolUtils.getInstance()
                                .getHealthSportItem(date);
                        Devices.getDevice().setSportData(healthSport, healthSportAndItems);
                    }
                } else {
                    // a day in the future: step back to the previous date
                    if (isAfterDate(date)) {
                        // Only the calendar steps back; date, already published and used below,
                        // stays the future day. Example: on the 10th with offset +1, date is the
                        // 11th. The calendar returns to the 10th, checkToday turns real-time on,
                        // and empty data for the 11th is shown.
                        calendars[type].add(Calendar.DATE, -offsetDay);
                    }
                    checkToday(calendars[type]);
                    // A day with no stored record gets an empty summary and item list from
                    // EmptyLoader for that date.
                    healthSport = EmptyLoader.createHealthSport(date);
                    HealthSportAndItems healthSportAndItemsEmpty = EmptyLoader.getHealthSportAndItems(healthSport);
                    Devices.getDevice().setSportData(healthSport, healthSportAndItemsEmpty);
                }
                break;
            case SLEEP_CALENDAR:
                Log.i("TEST_BTN", "sleep1");
                // Sleep and pulse make the same three-way choice as steps, but they never step a
                // future day back and never touch real-time.
                healthSleep healthSleep = ProtocolUtils.getInstance().getHealthSleep(date);
                if (healthSleep != null && ProtocolUtils.getInstance().getHealthSleepItem(date) != null) {
                    if (ProtocolUtils.getInstance().getHealthSleepItem(date).isEmpty()) {
                        Log.i("TEST_EMPTY", "empty sleep");
                        healthSleepAndItems healthSleepAndItemsEmpty = EmptyLoader.getHealthSleepAndItems(healthSleep);
                        Devices.getDevice().setSleepData(healthSleep, healthSleepAndItemsEmpty);
                    } else {
                        Log.i("TEST_EMPTY", "not empty sleep");
                        healthSleepAndItems healthSleepAndItems = new healthSleepAndItems();
                        healthSleepAndItems.items = (ArrayList) ProtocolUtils.getInstance()
                                .getHealthSleepItem(date);
                        Devices.getDevice().setSleepData(healthSleep, healthSleepAndItems);
                    }
                } else {
                    healthSleep = EmptyLoader.getHealthSleep(date);
                    healthSleepAndItems healthSleepAndItemsEmpty = EmptyLoader.getHealthSleepAndItems(healthSleep);
                    Devices.getDevice().setSleepData(healthSleep, healthSleepAndItemsEmpty);
                }

                break;
            case PULSE_CALENDAR:
                Log.i("TEST_BTN", "pulse1");
                HealthHeartRate healthHeartRate = ProtocolUtils.getInstance().getHealthRate(date);
                if (healthHeartRate != null && ProtocolUtils.getInstance().getHeartRateItems(date) != null) {
                    if (ProtocolUtils.getInstance().getHeartRateItems(date).isEmpty()) {
                        Log.i("TEST_EMPTY", "empty pulse");
                        HealthHeartRateAndItems healthHeartRateAndItemsEmpty = EmptyLoader
                                .getHealthHeartRateAndItems(healthHeartRate);
                        Devices.getDevice().setHeartRateData(healthHeartRate, healthHeartRateAndItemsEmpty);
                    } else {
                        Log.i("TEST_EMPTY", "not empty pulse");
                        HealthHeartRateAndItems healthHeartRateAndItems = new HealthHeartRateAndItems();
                        healthHeartRateAndItems.items = (ArrayList) ProtocolUtils.getInstance()
                                .getHeartRateItems(date);
                        Devices.getDevice().setHeartRateData(healthHeartRate, healthHeartRateAndItems);
                    }
                } else {
                    healthHeartRate = EmptyLoader.getHealthHeartRate(date);
                    HealthHeartRateAndItems healthHeartRateAndItemsEmpty = EmptyLoader.getHealthHeartRateAndItems(healthHeartRate);
                    Devices.getDevice().setHeartRateData(healthHeartRate, healthHeartRateAndItemsEmpty);
                }
                break;
        }
    }

    /**
     * Compares the calendar's day, month and year with now, turning real-time on for today and off
     * for any other day. It returns true only when real-time was on and is now turned off; the
     * calls above ignore the result.
     */
    private boolean checkToday(Calendar calendar) {
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int m = calendar.get(Calendar.MONTH);
        int y = calendar.get(Calendar.YEAR);
        Calendar today = Calendar.getInstance();
        
        Log.i("TEST_REALTIME", "today = " + today + " \ndate = " + calendar);
        boolean chenged = false;
        if (today.get(Calendar.DAY_OF_MONTH) == d && today.get(Calendar.MONTH) == m && today.get(Calendar.YEAR) == y) {
            Devices.getDevice().setRunningRealTime(true);
        } else {
            if(Devices.getDevice().isRanningRealTime().get()) chenged = true;
            Devices.getDevice().setRunningRealTime(false);
        }
        return chenged;
    }

}
