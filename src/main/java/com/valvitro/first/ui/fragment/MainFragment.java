/*
 * Drives the three-tab main screen for activity, sleep and pulse, where each tab has a circle view
 * and two alternative windows, of which one is shown at a time. Display data is pulled from the
 * MainTabResLoad singleton, while dates, sync and connection state come from the Devices and
 * PulsePro singletons. loadHistory sets a day offset on PulsePro and then redraws every window,
 * its date label and the current tab. The selected tab and each tab's window choice live in static
 * fields, so they outlast this fragment instance and are shared by every instance. Outside code
 * pushes sync, connection and live-reading updates through the public handle and print methods,
 * and some of those updates are posted through a Handler.
 */
package com.valvitro.first.ui.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.loader.MainTabResLoad;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.tools.WorkWithDateTime;
import com.valvitro.first.tools.WorkWithDistance;
import com.valvitro.first.ui.activity.BaseActivity;
import com.valvitro.first.view.CircleView;
import com.valvitro.first.view.GraphActivView;
import com.valvitro.first.view.GraphPulseVeiw;
import com.valvitro.first.view.GraphSleepView;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MainFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Root view inflated in onCreateView; every findViewById in this class searches inside it, so
     * the init methods must not run before it is set.
     */
    private View fragment;
    /**
     * Set to true only after onCreateView has found all views and drawn the first history, so
     * callers can check it before pushing updates.
     */
    private boolean isInitialized = false;

    //tab
    private Button btnActiv;
    private Button btnSleep;
    private Button btnPulse;

    /**
     * Tab buttons in tab order, so that index i matches TAB_ACTIV, TAB_SLEEP or TAB_PULSE for
     * setColorBtn.
     */
    private Button[] btnTabs;
    /**
     * Static, so the selected tab is kept when the fragment is recreated, and every view rebuilt
     * by onCreateView starts on it.
     */
    private static int TAB_CURRENT = 0;
    /**
     * One flag per tab, indexed by the TAB_ constants: true shows window 0 (the First layout) of
     * that tab and false shows window 1. It is static like TAB_CURRENT.
     */
    private static boolean[] MAIN_WINDOW = {true, true, true};
    public static final int TAB_ACTIV = 0;
    public static final int TAB_SLEEP = 1;
    public static final int TAB_PULSE = 2;

    //sync
    private Button btnSync;

    //constobj
    private FrameLayout llInfo;
    private ImageView ivFirst;
    private ImageView ivSecond;
    private ImageView ivThird;
    private ImageView[] ivMain;

    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvThird;
    private TextView[] tvMain;

    private TextView tvFirstParam1;
    private TextView tvFirstParam2;
    private TextView tvFirstParam3;
    private TextView tvFirstParam4;

    private TextView[] tvFirstParams;

    private TextView tvSecondParam1;
    private TextView tvSecondParam2;
    private TextView tvSecondParam3;
    private TextView tvSecondParam4;

    private TextView[] tvSecondParams;

    private TextView tvThirdParam1;
    private TextView tvThirdParam2;
    private TextView tvThirdParam3;
    private TextView tvThirdParam4;

    private TextView[] tvThirdParams;

    /**
     * Backgrounds for llInfo, indexed by tab.
     */
    private Drawable[] resFons;
    /**
     * Index 0 is the background for the selected tab button and index 1 is the background for the
     * other buttons.
     */
    private Drawable[] resColors;
    /**
     * Indexed [icon slot][tab], where the slot matches the position in ivMain.
     */
    private Drawable[][] resIcon;

    private GraphActivView gavActiv;
    private GraphSleepView gsvSleep;
    private GraphPulseVeiw gpvPusle;

    /**
     * Sleep graph points from the latest printData. printWindowData passes them to the graph
     * again, so printData must have run before printWindowData for the graph to get data.
     */
    private Pair<Integer, Integer>[] sleep;


    private CircleView cvActiv;
    private CircleView cvSleep;
    private CircleView cvPulse;

    private View llMainActivFirst;
    private View llMainSleepFirst;
    private View llMainPulseFirst;

    private View llMainActivSecond;
    private View llMainSleepSecond;
    private View llMainPulseSecond;

    /**
     * Rows are tabs and columns are the two windows, where column 0 is the First layout and column
     * 1 the Second, matching the MAIN_WINDOW flags.
     */
    private View[][] llWindows;

    private TextView tvTotalStep;
    private TextView tvTargetStep;
    private TextView tvDoneStep;

    private TextView[] tvActivWindow;

    private TextView tvSleepH;
    private TextView tvSleepM;
    private TextView tvStartSleepH;
    private TextView tvStartSleepM;
    private TextView tvFinishSleepH;
    private TextView tvFinishSleepM;
    private TextView[] tvSleepWindow;


    private TextView tvCurrentPulse;
    private TextView tvAveragePulse;
    private TextView tvSilentPulse;
    private TextView[] tvPulseWindow;

    /**
     * Rows are tabs. Column order is fixed because printWindowData reads fields by position:
     * activity is total, target, done; sleep is hours, minutes, start h, start m, finish h, finish
     * m; pulse is current, average, silent.
     */
    private TextView[][] tvWindow;
    private Button btnBackPulse;

    private TextView tvInfoHeader;
    private ImageView ivInfoHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The false argument leaves attaching to the framework, which attaches the returned view
        // to container itself.
        fragment = inflater.inflate(R.layout.fragment_main, container, false);
        // The init calls must run before setOnClickListener, since listeners go on views found
        // here. loadHistory needs the date labels found by initActWindow.
        init();
        setOnClickListener();
        loadHistory(TAB_CURRENT, 0);
        isInitialized = true;
        return fragment;
    }

    /**
     * initInfo comes first because setTabCurrent needs resColors, resFons and resIcon, and
     * initWindow comes second because switchWindow needs llWindows. The host activity must be a
     * BaseActivity, or the casts throw ClassCastException.
     */
    private void init() {
        btnActiv = (Button) fragment.findViewById(R.id.btnActiv);
        btnActiv.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnSleep = (Button) fragment.findViewById(R.id.btnSleep);
        btnSleep.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnPulse = (Button) fragment.findViewById(R.id.btnPulse);
        btnPulse.setTypeface(((BaseActivity) getActivity()).getTypeface());
        btnTabs = new Button[]{btnActiv, btnSleep, btnPulse};

        initInfo();
        initWindow();

        setTabCurrent(TAB_CURRENT);
        // initHeader runs after the first tab draw, because it may call printData again and it
        // assigns btnConnect, which the connection handlers use.
        initHeader();
        printWindowData();
    }

    /**
     * Sets the header status text and connect icon from the device state. The connection check
     * comes after the sync check, so while the device is not connected the connection message
     * takes the header even during a sync.
     */
    private void initHeader() {
        btnSync = (Button) fragment.findViewById(R.id.btnSync);
        btnConnect = (Button) fragment.findViewById(R.id.btnConnect);
        tvInfoHeader = findViewAndSetTypeder(R.id.tvInfoHeader);
        ivInfoHeader = (ImageView) fragment.findViewById(R.id.ivInfohHeader);

        // When a sync is running or PulsePro wants one, the icon is hidden and the status text is
        // shown. A finished sync shows the icon and redraws the current tab.
        if (Devices.getDevice().getStateSync() == Devices.BEING_DONE || PulsePro.getPulsePro().isIntentSync()) {
            ivInfoHeader.setVisibility(View.INVISIBLE);
            tvInfoHeader.setVisibility(View.VISIBLE);
            tvInfoHeader.setText("Синхронизация...");
        } else if (Devices.getDevice().getStateSync() == Devices.DONE) {
            ivInfoHeader.setVisibility(View.VISIBLE);
            tvInfoHeader.setVisibility(View.INVISIBLE);
            printData(TAB_CURRENT);
        }

        if (Devices.getDevice().getStateConnect() == Devices.NOT_DONE || Devices.getDevice().getStateConnect() == Devices.BEING_DONE) {
            ivInfoHeader.setVisibility(View.INVISIBLE);
            tvInfoHeader.setVisibility(View.VISIBLE);
            tvInfoHeader.setText("Соединение...");
            btnConnect.setBackground(getResources().getDrawable(R.drawable.unconnect));
        } else if (Devices.getDevice().getStateConnect() == Devices.DONE) {
            btnConnect.setBackground(getResources().getDrawable(R.drawable.connected));
        }

        if (Devices.getDevice().getStateConnect() == Devices.DONE) {
            btnConnect.setBackground(getResources().getDrawable(Devices.getDevice().isLostDevice() ? R.drawable.unconnect : R.drawable.connected));
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Created with no arguments, so it posts to the looper of the thread that constructs the
     * fragment. The posted runnables below touch views and so rely on that being the UI thread.
     */
    private Handler drawHandler = new Handler();

    /**
     * Posts the icon change instead of setting it directly, so this method can be called from a
     * non-UI thread.
     */
    public void handleEventChangeLost(final boolean isLost) {
        drawHandler.post(new Runnable() {
            @Override
            public void run() {
                // The Runnable may run before initHeader has assigned btnConnect or after the
                // fragment is detached. In the detached case getResources would throw, so both
                // conditions are checked.
                if (btnConnect != null && getActivity() != null) {
                    btnConnect.setBackground(getResources().getDrawable(isLost ? R.drawable.unconnect : R.drawable.connected));
                }
            }
        });

    }

    /**
     * Finds the six tab windows and their value fields and groups them into llWindows and
     * tvWindow, whose row order follows the TAB_ constants.
     */
    private void initWindow() {
        llMainActivFirst = fragment.findViewById(R.id.llMainActivFirst);
        llMainSleepFirst = fragment.findViewById(R.id.llMainSleepFirst);
        llMainPulseFirst = fragment.findViewById(R.id.llMainPulseFirst);

        llMainActivSecond = fragment.findViewById(R.id.llMainActivSecond);
        llMainSleepSecond = fragment.findViewById(R.id.llMainSleepSecond);
        llMainPulseSecond = fragment.findViewById(R.id.llMainPulseSecond);

        llWindows = new View[][]{{llMainActivFirst, llMainActivSecond}, {llMainSleepFirst, llMainSleepSecond}, {llMainPulseFirst, llMainPulseSecond}};

        //1 Activ
        tvTotalStep = (TextView) fragment.findViewById(R.id.tvTotalStep);
        // Only the large number fields use the digital.ttf asset font; the other labels get the
        // activity font through findViewAndSetTypeder.
        tvTotalStep.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital.ttf"));
        tvTargetStep = findViewAndSetTypeder(R.id.tvTargetStep);
        tvDoneStep = findViewAndSetTypeder(R.id.tvDoneStep);
        tvActivWindow = new TextView[]{tvTotalStep, tvTargetStep, tvDoneStep};

        //1 Sleep
        tvSleepH = (TextView) fragment.findViewById(R.id.tvSleepH);
        tvSleepM = (TextView) fragment.findViewById(R.id.tvSleepM);
        tvStartSleepH = findViewAndSetTypeder(R.id.tvStartSleepH);
        tvStartSleepM = findViewAndSetTypeder(R.id.tvStartSleepM);
        tvFinishSleepH = findViewAndSetTypeder(R.id.tvFinishSleepH);
        tvFinishSleepM = findViewAndSetTypeder(R.id.tvFinishSleepM);
        tvSleepWindow = new TextView[]{tvSleepH, tvSleepM, tvStartSleepH, tvStartSleepM, tvFinishSleepH, tvFinishSleepM};

        //1 Pulse
        tvCurrentPulse = (TextView) fragment.findViewById(R.id.tvCurrentPulse);
        tvAveragePulse = findViewAndSetTypeder(R.id.tvAveragePulse);
        tvSilentPulse = findViewAndSetTypeder(R.id.tvSilentPulse);
        tvPulseWindow = new TextView[]{tvCurrentPulse, tvAveragePulse, tvSilentPulse};
        tvWindow = new TextView[][]{tvActivWindow, tvSleepWindow, tvPulseWindow};
        initActWindow();
    }

    /**
     * Sets fonts on the window labels and keeps the three date labels that loadHistory writes to.
     */
    private void initActWindow() {
        tvDateActiv = findViewAndSetTypeder(R.id.tvDateActiv);

        // The return value is dropped, because these labels are looked up only to get the activity
        // font.
        findViewAndSetTypeder(R.id.tvStepsText);
        findViewAndSetTypeder(R.id.tvTargetText);
        findViewAndSetTypeder(R.id.tvTargetSymb);
        findViewAndSetTypeder(R.id.tvDoneText);

        tvDateSleep = findViewAndSetTypeder(R.id.tvDateSleep);
        findViewAndSetTypeder(R.id.tvStartSleepText);
        findViewAndSetTypeder(R.id.tvFinishSleepText);
        findViewAndSetTypeder(R.id.tvMapLightSleep);
        findViewAndSetTypeder(R.id.tvMapDeepSleep);
        tvSleepH.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital.ttf"));
        tvSleepM.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital.ttf"));
        TextView tvSeepPoint = (TextView) fragment.findViewById(R.id.tvSeepPoint);
        tvSeepPoint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital.ttf"));

        tvDatePulse = findViewAndSetTypeder(R.id.tvDatePulse);
        tvCurrentPulse.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "digital.ttf"));
        findViewAndSetTypeder(R.id.tvPulseText);
        findViewAndSetTypeder(R.id.tvAveragePulseText);
        findViewAndSetTypeder(R.id.tvAveragePulseSymb);
        findViewAndSetTypeder(R.id.tvSilentPulseText);
        findViewAndSetTypeder(R.id.tvSilentPulseSymb);
        btnBackPulse = (Button) fragment.findViewById(R.id.btnBackPulse);
        btnBackPulse.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "mainTypedef.ttf"));
    }

    /**
     * The tab index is stored before anything is drawn, because switchWindow and the click
     * handlers read TAB_CURRENT rather than a parameter.
     */
    private void setTabCurrent(int tab) {
        TAB_CURRENT = tab;
        setColorBtn(TAB_CURRENT);
        showDataTab(TAB_CURRENT);
        switchWindow();
    }

    /**
     * Every visible window starts the hide animation, then exactly one window is made visible. For
     * example, with TAB_CURRENT 1 and MAIN_WINDOW[1] false, only llWindows[1][1] ends VISIBLE. If
     * that window was already visible, the show animation started later replaces its hide
     * animation.
     */
    private void switchWindow() {
        for (int i = 0; i < llWindows.length; i++) {
            for (int j = 0; j < llWindows[i].length; j++) {
                if (llWindows[i][j].getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_hide);
                    llWindows[i][j].startAnimation(animation);
                }

                // A window is chosen when it is in the current tab's row and its column matches
                // the tab flag: column 0 when the flag is true, column 1 when false.
                if (i == TAB_CURRENT && ((j == 0 && MAIN_WINDOW[TAB_CURRENT]) || (j == 1 && !MAIN_WINDOW[TAB_CURRENT]))) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_show);
                    llWindows[i][j].startAnimation(animation);
                    llWindows[i][j].setVisibility(View.VISIBLE);
                } else {
                    llWindows[i][j].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Relies on btnTabs and resColors being filled by init and initInfo.
     */
    private void setColorBtn(int tab) {
        for (int i = 0; i < btnTabs.length; i++) {
            btnTabs[i].setBackground(resColors[tab == i ? 0 : 1]);
        }
    }

    /**
     * Loads tab backgrounds, button colors and icons from the MainTabResLoad singleton and finds
     * the header icons, the three rows of four param fields, the graphs and the circle views.
     */
    private void initInfo() {
        llInfo = (FrameLayout) fragment.findViewById(R.id.llInfo);
        resFons = MainTabResLoad.getInstance(getActivity()).getFonResMain();
        resColors = MainTabResLoad.getInstance(getActivity()).getColorResMain();
        resIcon = MainTabResLoad.getInstance(getActivity()).getResIconMain();

        ivFirst = (ImageView) fragment.findViewById(R.id.ivFirst);
        ivSecond = (ImageView) fragment.findViewById(R.id.ivSecond);
        ivThird = (ImageView) fragment.findViewById(R.id.ivThird);
        ivMain = new ImageView[]{ivFirst, ivSecond, ivThird};

        tvFirst = findViewAndSetTypeder(R.id.tvFirst);
        tvSecond = findViewAndSetTypeder(R.id.tvSecond);
        tvThird = findViewAndSetTypeder(R.id.tvThird);
        tvMain = new TextView[]{tvFirst, tvSecond, tvThird};

        tvFirstParam1 = findViewAndSetTypeder(R.id.tvFirstParam1);
        tvFirstParam2 = findViewAndSetTypeder(R.id.tvFirstParam2);
        tvFirstParam3 = findViewAndSetTypeder(R.id.tvFirstParam3);
        tvFirstParam4 = findViewAndSetTypeder(R.id.tvFirstParam4);
        tvFirstParams = new TextView[]{tvFirstParam1, tvFirstParam2, tvFirstParam3, tvFirstParam4};

        tvSecondParam1 = findViewAndSetTypeder(R.id.tvSecondParam1);
        tvSecondParam2 = findViewAndSetTypeder(R.id.tvSecondParam2);
        tvSecondParam3 = findViewAndSetTypeder(R.id.tvSecondParam3);
        tvSecondParam4 = findViewAndSetTypeder(R.id.tvSecondParam4);
        tvSecondParams = new TextView[]{tvSecondParam1, tvSecondParam2, tvSecondParam3, tvSecondParam4};

        tvThirdParam1 = findViewAndSetTypeder(R.id.tvThirdParam1);
        tvThirdParam2 = findViewAndSetTypeder(R.id.tvThirdParam2);
        tvThirdParam3 = findViewAndSetTypeder(R.id.tvThirdParam3);
        tvThirdParam4 = findViewAndSetTypeder(R.id.tvThirdParam4);
        tvThirdParams = new TextView[]{tvThirdParam1, tvThirdParam2, tvThirdParam3, tvThirdParam4};

        gavActiv = (GraphActivView) fragment.findViewById(R.id.gavActiv);
        gpvPusle = (GraphPulseVeiw) fragment.findViewById(R.id.gpvPusle);
        gsvSleep = (GraphSleepView) fragment.findViewById(R.id.gsvSleep);

        cvActiv = (CircleView) fragment.findViewById(R.id.cvActiv);
        // Each circle view is given the TAB_ constant of its tab.
        cvActiv.setType(TAB_ACTIV);
        cvSleep = (CircleView) fragment.findViewById(R.id.cvSleep);
        cvSleep.setType(TAB_SLEEP);
        cvPulse = (CircleView) fragment.findViewById(R.id.cvPulse);
        cvPulse.setType(TAB_PULSE);
    }

    /**
     * Finds a TextView in the root view and applies the host BaseActivity's typeface. Returns the
     * same view so callers can keep it.
     */
    private TextView findViewAndSetTypeder(int id) {
        TextView tv = (TextView) fragment.findViewById(id);
        ((BaseActivity) getActivity()).setTypeface(tv);
        return tv;
    }

    private void setOnClickListener() {
        // Circle views get touch handling rather than click handling, because onTouch needs the
        // touch position to choose an action.
        cvActiv.setOnTouchListener(this);
        cvSleep.setOnTouchListener(this);
        cvPulse.setOnTouchListener(this);

        btnActiv.setOnClickListener(this);
        btnSleep.setOnClickListener(this);
        btnPulse.setOnClickListener(this);

        btnSync.setOnClickListener(this);
        // All six windows share one click case in onClick, which toggles the current tab's window.
        for (int i = 0; i < llWindows.length; i++) {
            for (int j = 0; j < llWindows[i].length; j++) {
                llWindows[i][j].setOnClickListener(this);
            }
        }

        btnBackPulse.setOnClickListener(this);
    }

    /**
     * Tab buttons call loadHistory with offset 0 before setTabCurrent. loadHistory ends by calling
     * setTabCurrent with the tab that was showing before, so the old tab is redrawn once before
     * the switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnActiv:
                loadHistory(TAB_ACTIV, 0);
                setTabCurrent(TAB_ACTIV);
                break;
            case R.id.btnSleep:
                loadHistory(TAB_SLEEP, 0);
                setTabCurrent(TAB_SLEEP);
                break;
            case R.id.btnPulse:
                loadHistory(TAB_PULSE, 0);
                setTabCurrent(TAB_PULSE);
                break;
            case R.id.btnSync:
                // Only starts the sync. The header waits for handleStartSync or handleCompleteSync
                // to change it further.
                PulsePro.getPulsePro().startSyncData();

                ivInfoHeader.setVisibility(View.INVISIBLE);
                tvInfoHeader.setVisibility(View.VISIBLE);
                tvInfoHeader.setText("Cинхронизация...");

                break;
            case R.id.llMainActivFirst:
            case R.id.llMainActivSecond:
            case R.id.llMainPulseFirst:
            case R.id.llMainPulseSecond:
            case R.id.btnBackPulse:
            case R.id.llMainSleepFirst:
            case R.id.llMainSleepSecond:
                // Flips the window flag of the current tab. btnBackPulse shares this case, so it
                // flips back from the other window in the same way.
                MAIN_WINDOW[TAB_CURRENT] = MAIN_WINDOW[TAB_CURRENT] ? false : true;
                setTabCurrent(TAB_CURRENT);
                break;

        }
    }

    /**
     * Package-private, unlike the other fields; they are assigned in initActWindow and written by
     * loadHistory.
     */
    TextView tvDateActiv;
    TextView tvDateSleep;
    TextView tvDatePulse;

    /**
     * Sets the offset for one calendar on PulsePro, redraws the window values, then labels each of
     * the three calendar dates from Devices. A date shows the today string when its day of month
     * and month match the current ones, and otherwise shows day and month text.
     */
    private void loadHistory(int typeCalendar, int offsetDate) {
        PulsePro.getPulsePro().setDataOffset(typeCalendar, offsetDate);
        printWindowData();

        Date dAct = Devices.getDevice().getDateMain()[PulsePro.STEP_CALENDAR];
        Log.i("TEST_DATAT", "dAct = " + dAct.getMonth() + " Calendar = " + Calendar.getInstance().get(Calendar.MONTH));
        // Date.getMonth and Calendar.MONTH both count from 0, so they can be compared directly.
        // getTextMonth is passed the month plus one, so March is sent as 3.
        if (dAct.getDate() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && dAct.getMonth() == Calendar.getInstance().get(Calendar.MONTH)) {
            tvDateActiv.setText(getResources().getString(R.string.today));
        } else {
            tvDateActiv.setText("  " + WorkWithDateTime.getDayStr(dAct.getDate()) + " " + WorkWithDateTime.getTextMonth(dAct.getMonth() + 1) + "  ");
        }

        Date dSleep = Devices.getDevice().getDateMain()[PulsePro.SLEEP_CALENDAR];
        if (dSleep.getDate() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && dSleep.getMonth() == Calendar.getInstance().get(Calendar.MONTH)) {
            tvDateSleep.setText(getResources().getString(R.string.today));
        } else {
            tvDateSleep.setText("  " + WorkWithDateTime.getDayStr(dSleep.getDate()) + " " + WorkWithDateTime.getTextMonth(dSleep.getMonth() + 1) + "  ");
        }

        Date dPulse = Devices.getDevice().getDateMain()[PulsePro.PULSE_CALENDAR];
        if (dPulse.getDate() == Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && dPulse.getMonth() == Calendar.getInstance().get(Calendar.MONTH)) {
            tvDatePulse.setText(getResources().getString(R.string.today));
        } else {
            tvDatePulse.setText("  " + WorkWithDateTime.getDayStr(dPulse.getDate()) + " " + WorkWithDateTime.getTextMonth(dPulse.getMonth() + 1) + "  ");
        }

        // Only the step calendar refreshes the step count, and a missing sport record counts as 0
        // steps.
        if (typeCalendar == PulsePro.STEP_CALENDAR) {
            updateTotalStep(Devices.getDevice().getHealthSport() != null ? Devices.getDevice().getHealthSport().getTotalStepCount() : 0);
        }
        setTabCurrent(TAB_CURRENT);
    }

    /**
     * Applies one real-time reading to the shown tab only, so readings that arrive while the sleep
     * tab is open change nothing.
     */
    public void printLiveData() {
        RealTimeHealthData data = Devices.getDevice().getRealTimeHealthData();
        if (TAB_CURRENT == TAB_ACTIV) {
            tvFirstParam1.setText(String.valueOf(data.getTotalCalories()));
            tvSecondParam1.setText(WorkWithDistance.getKm(data.getTotalDistances()));
            // Active time is in seconds. For 5000 s the hours are 5000 / 3600 = 1 and the minutes
            // are 5000 / 60 - 60 = 83 - 60 = 23.
            int TimeH = data.getTotalActiveTime() / 3600;
            tvThirdParam1.setText(String.valueOf(TimeH));
            int TimeM = data.getTotalActiveTime() / 60 - TimeH * 60;
            tvThirdParam3.setText(String.valueOf(TimeM));
            updateTotalStep(data.getTotalStep());
        } else if (TAB_CURRENT == TAB_PULSE) {
            tvCurrentPulse.setText(String.valueOf(data.getHeartRate()));

            // The first reading is shown as the average as it is, and it is kept only if it is
            // nonzero.
            if (lastPulse == 0) {
                tvAveragePulse.setText(String.valueOf(data.getHeartRate()));
                lastPulse = data.getHeartRate() != 0 ? data.getHeartRate() : lastPulse;
            } else {
                // Each later nonzero reading is averaged with the stored value using integer
                // division, so newer readings weigh more. For example, a stored 70 and a reading
                // of 81 give (81 + 70) / 2 = 75. Zero readings leave the stored value unchanged.
                lastPulse = data.getHeartRate() != 0 ? (data.getHeartRate() + lastPulse) / 2 : lastPulse;
                tvAveragePulse.setText(String.valueOf(lastPulse));
            }
        }
    }

    /**
     * Running pulse average used by printLiveData. Only that method changes it, and 0 means no
     * nonzero reading yet.
     */
    private int lastPulse = 0;

    /**
     * The percent is steps times 100, divided by the number in tvTargetStep with integer division.
     * For example, 7500 steps and a target of 10000 give 75. tvTargetStep must hold a plain
     * integer, which printWindowData puts there.
     */
    public void updateTotalStep(int steps) {
        tvTotalStep.setText(String.valueOf(steps));

        tvDoneStep.setText(String.valueOf(steps * 100 / Integer.parseInt(tvTargetStep.getText().toString())) + "%");
        cvActiv.setActComplete(steps * 100 / Integer.parseInt(tvTargetStep.getText().toString()));
        cvActiv.invalidate();
    }

    /**
     * Fills the three rows of four param fields from column tab of the MainTabResLoad tables and
     * updates the sleep circle on the sleep tab. It always reloads all three graphs whatever the
     * tab, then ends with printWindowData, which uses the sleep array stored here.
     */
    public void printData(int tab) {
        String[][] firstParams = MainTabResLoad.getInstance(getActivity()).getFirstParamData();
        // The tables are indexed [field][tab], so each row takes one column.
        for (int i = 0; i < tvFirstParams.length; i++) {
            tvFirstParams[i].setText(firstParams[i][tab]);
        }
        String[][] secondParams = MainTabResLoad.getInstance(getActivity()).getSecondParamData();
        for (int i = 0; i < tvSecondParams.length; i++) {
            tvSecondParams[i].setText(secondParams[i][tab]);
        }
        String[][] thirdParams = MainTabResLoad.getInstance(getActivity()).getThirdParamData();
        for (int i = 0; i < tvThirdParams.length; i++) {
            tvThirdParams[i].setText(thirdParams[i][tab]);
        }

        if (tab == TAB_SLEEP) {
            // hours at index 0, minutes at index 2
            int deep = Integer.parseInt(firstParams[0][tab]) * 60 + Integer.parseInt(firstParams[2][tab]);
            int light = Integer.parseInt(secondParams[0][tab]) * 60 + Integer.parseInt(secondParams[2][tab]);
            int total = Integer.parseInt(thirdParams[0][tab]) * 60 + Integer.parseInt(thirdParams[2][tab]);

            cvSleep.setSleep(light, deep);
            cvSleep.invalidate();
        }


        // The StringBuilders collect a text copy of each graph's values. The graphs themselves
        // receive the arrays.
        StringBuilder data = new StringBuilder();
        int[] steps = MainTabResLoad.getInstance(getActivity()).getSteps();
        for (int i = 0; i < steps.length; i++) {
            data.append(" " + steps[i]);
        }
        gavActiv.setValues(steps);
        gavActiv.invalidate();
        data = new StringBuilder();
        Pair<Integer, Integer>[] pulse = MainTabResLoad.getInstance(getActivity()).getPulse();
        for (int i = 0; i < pulse.length; i++) {
            data.append(" " + String.valueOf(pulse[i].first) + "-" + String.valueOf(pulse[i].second));
        }
        gpvPusle.setValue(pulse);
        gpvPusle.invalidate();

        data = new StringBuilder();
        sleep = MainTabResLoad.getInstance(getActivity()).getSleep();
        for (int i = 0; i < sleep.length; i++) {
            data.append(" " + String.valueOf(sleep[i].first) + "-" + String.valueOf(sleep[i].second));
        }
        gsvSleep.setValues(sleep);
        gsvSleep.invalidate();
        printWindowData();
    }

    /**
     * Copies each tab's param map into its tvWindow row in the key order from getParamKeys. The
     * loop fills as many fields as the map has entries, so a map must not have more entries than
     * its row has fields.
     */
    private void printWindowData() {
        Map<String, String>[] params = MainTabResLoad.getInstance(getActivity()).getParams();
        String[][] paramsKey = MainTabResLoad.getInstance(getActivity()).getParamKeys();

        for (int i = 0; i < params.length; i++) {
            for (int j = 0; j < params[i].size(); j++) {
                tvWindow[i][j].setText(params[i].get(paramsKey[i][j]));
            }
        }

        // The done value is parsed here, while the field still holds the bare number from the loop
        // above. The percent sign is added only further down, and "75%" could not be parsed.
        cvActiv.setActComplete(Integer.parseInt(tvWindow[TAB_ACTIV][2].getText().toString()));
        cvActiv.invalidate();


        // Finish time and total sleep are turned into minutes. For example, a finish of "7" and
        // "15" gives 7 * 60 + 15 = 435.
        int sleepFinish = Integer.parseInt(tvWindow[TAB_SLEEP][4].getText().toString()) * 60 + Integer.parseInt(tvWindow[TAB_SLEEP][5].getText().toString());
        int sleepTotal = Integer.parseInt(tvWindow[TAB_SLEEP][0].getText().toString()) * 60 + Integer.parseInt(tvWindow[TAB_SLEEP][1].getText().toString());
        // Appends to the text just set from the map, so each call starts from the bare value
        // again.
        tvDoneStep.setText(tvDoneStep.getText() + "%");

        // Reuses the sleep array from the latest printData rather than reloading it.
        gsvSleep.setTotalAndFinish(sleepTotal, sleepFinish);
        gsvSleep.setValues(sleep);
        gsvSleep.invalidate();
    }

    /**
     * Assigned in initHeader and null until then, which handleEventChangeLost checks for.
     */
    private Button btnConnect;


    /**
     * Posted through drawHandler like handleEventChangeLost, so it may be called from any thread.
     */
    public void handleStartSync() {
        drawHandler.post(new Runnable() {
            public void run() {
                ivInfoHeader.setVisibility(View.INVISIBLE);
                tvInfoHeader.setVisibility(View.VISIBLE);
                tvInfoHeader.setText("Синхронизация...");
            }
        });
    }

    /**
     * Not posted, so it must be called on the UI thread. It shows the header icon, redraws the
     * data, moves the current tab's calendar to today, then reloads that tab with offset 0.
     */
    public void handleCompleteSync() {
        ivInfoHeader.setVisibility(View.VISIBLE);
        tvInfoHeader.setVisibility(View.INVISIBLE);
        printData(TAB_CURRENT);
        printWindowData();
        PulsePro.getPulsePro().setToday(TAB_CURRENT);
        loadHistory(TAB_CURRENT, 0);
    }

    /**
     * Also runs on the caller's thread and needs btnConnect, so it must be called after
     * onCreateView.
     */
    public void handleCompleteConnect() {
        btnConnect.setBackground(getResources().getDrawable(R.drawable.connected));
    }

    /**
     * Sets the info background, the three icons and the three labels for the tab, then fills the
     * tab's params and graphs through printData.
     */
    private void showDataTab(int tab) {
        llInfo.setBackground(resFons[tab]);
        for (int i = 0; i < tvMain.length; i++) {
            // resIcon and getTextResMain are both indexed [slot][tab].
            ivMain[i].setBackground(resIcon[i][tab]);
            tvMain[i].setText(String.valueOf(MainTabResLoad.getInstance(getActivity()).getTextResMain()[i][tab]));
        }
        printData(tab);
    }

    /**
     * For example, on a 400 by 400 view with centre 200,200: a touch at 300,100 is inside the
     * circle and on the right, so it loads offset +1. A touch at 350,350 is outside and in the
     * lower-right corner, so it toggles the window. A touch at 390,20 is outside in the
     * upper-right corner, so it resets to today. Touches outside the circle on the left do
     * nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is acted on, and onTouch returns true in every case so the circle
            // views keep every gesture. The inner radius comes from min/2. On a 400x400 view min
            // is 400, so the radius is 200. On a 300 wide by 500 tall view min is 300, so the
            // radius is 150.
            int min = v.getHeight() > v.getWidth() ? v.getWidth() : v.getHeight();
            // Squared distance from the centre is compared with the squared radius, so no square
            // root is needed. The centre uses integer halves of the width and height.
            if (Math.pow(event.getX() - v.getWidth() / 2, 2) + Math.pow(event.getY() - v.getHeight() / 2, 2) <= Math.pow(min / 2, 2)) {
                // Gives back the current tab's constant for the activity and sleep tabs, and
                // TAB_PULSE for any other value.
                int type = TAB_CURRENT == TAB_ACTIV ? TAB_ACTIV : TAB_CURRENT == TAB_SLEEP ? TAB_SLEEP : TAB_PULSE;
                loadHistory(type, event.getX() > v.getWidth() / 2 ? 1 : -1);
            } else if (event.getX() - v.getWidth() / 2 > 0 && event.getY() - v.getHeight() / 2 > 0) {
                MAIN_WINDOW[TAB_CURRENT] = MAIN_WINDOW[TAB_CURRENT] ? false : true;
                setTabCurrent(TAB_CURRENT);
            } else if (event.getX() - v.getWidth() / 2 > 0) {
                int type = TAB_CURRENT == TAB_ACTIV ? TAB_ACTIV : TAB_CURRENT == TAB_SLEEP ? TAB_SLEEP : TAB_PULSE;
                PulsePro.getPulsePro().setToday(type);
                loadHistory(type, 0);
            }
        }
        return true;
    }
}
