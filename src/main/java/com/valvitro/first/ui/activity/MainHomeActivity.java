/*
 * Hosts the four-tab home screen, starts a device sync or connect at launch, and runs a background
 * loop that polls live data every 500 ms. Taps on the bottom bar highlight the matching icon and
 * put one of four fragments into mainWindow. Those four fragments are created once and reused.
 * Device events inherited from the base activity are passed on to whichever fragments exist. The
 * statistics fragment gets them only once it reports itself initialized, and settings-progress
 * events are moved onto the UI thread first. At startup the screen asks for phone-state, contacts
 * and SMS permissions. The volatile isAlive flag is shared with the polling thread and stops it
 * after onDestroy.
 */
package com.valvitro.first.ui.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.fragment.MainFragment;
import com.valvitro.first.ui.fragment.SettingFragment;
import com.valvitro.first.ui.fragment.StatFragment;
import com.valvitro.first.ui.fragment.UserFragment;
import com.solmeza.multi.ble.BleManager;

import java.util.ArrayList;
import java.util.List;

public class MainHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult to tell these results apart from the camera results,
     * which carry SettingFragment's own code.
     */
    public static final int CALL_PERMISSION_REQUEST_CODE = 112;
    /**
     * Preference key whose stored state 1 means the update notice was accepted; any other stored
     * value makes onCreate show the notice again.
     */
    private static final String NEW_VERS = "V106";
    private String LOG_TAG = "TEST_MAIN_HOME_ACTIVITY";
    /**
     * Tab indices double as positions in ivIcons and ivIconsSelected, so the array order in
     * initMenu must follow these values.
     */
    private static final int TAB_MAIN = 0;
    private static final int TAB_STAT = 1;
    private static final int TAB_SETTINGS = 2;
    private static final int TAB_USER = 3;
    /**
     * Read by the polling thread and cleared in onDestroy; volatile, so the thread sees the change.
     */
    private volatile boolean isAlive = true;

    /**
     * Holds only the transaction made by setFragment; replaceFragment builds its own local one.
     */
    private FragmentTransaction fTrans;
    /**
     * Built once in initFragment and reused on every tab switch; null until init runs, which is
     * why the event handlers check for null.
     */
    private MainFragment mainFragment;
    private StatFragment statFragment;
    private SettingFragment settingFragment;
    private UserFragment userFragment;

    private RelativeLayout rlMain;
    private RelativeLayout rlStat;
    private RelativeLayout rlSetting;
    private RelativeLayout rlUser;

    private ImageView ivMain;
    private ImageView ivStat;
    private ImageView ivSetting;
    private ImageView ivUser;
    private ImageView ivMainSelected;
    private ImageView ivStatSelected;
    private ImageView ivSettingSelected;
    private ImageView ivUserSelected;
    /**
     * Parallel arrays in tab order: the plain and the highlighted icon for each tab.
     */
    private ImageView[] ivIcons;
    private ImageView[] ivIconsSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);
        isAlive = true;
        // init runs before the sync and connect calls, so the fragments that their event handlers
        // forward to already exist.
        init();
        // A missing extra defaults to false, so a plain launch syncs a connected device or else
        // connects; only an intent with notSync set to true skips both.
        if (!getIntent().getBooleanExtra("notSync", false)) {
            if (Devices.getDevice().isConnected()) {
                Log.i("TESTT_T", "sunc");
                PulsePro.getPulsePro().startSyncData();
            } else {
                Log.i("TESTT_T", "connect");
                connectDevice();
            }
        }
        // Polling starts on every onCreate, whether or not the sync step above was skipped.
        getRealTimeData();

        if (PulseProPreference.getInstance(this).getState(NEW_VERS) != 1) {
            showMsgAboutUpdate();
        }
        checkCallPermission();
    }

    private void checkCallPermission(){
        // The request goes out when any one of the four permissions is missing; when all are
        // granted nothing is shown.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED	) {
            askForCallPermissions();
        }
    }

    private void askForCallPermissions(){
        // Only READ_PHONE_STATE's rationale flag picks the dialog path; pressing "Не сейчас"
        // closes it without a request, so the next onCreate asks again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Необходимо разрешение от пользователя")
                    .setMessage("Для оповещения пользователя о входящих звонках, требуется разрешение")
                    .setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same four permissions as the direct request below.
                            ActivityCompat.requestPermissions(MainHomeActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, CALL_PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Не сейчас", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
        else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS },
                    CALL_PERMISSION_REQUEST_CODE);
            // CALL_PERMISSION_REQUEST_CODE is an
            // app-defined int constant. The callback method gets the
            // result of the request.
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Results for the camera code are passed to settingFragment, which initFragment has
            // already created by the time any request can return.
            case CALL_PERMISSION_REQUEST_CODE: {
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.READ_PHONE_STATE)) {
                }
                break;
            }
            case SettingFragment.CAMERA_PERMISSION_REQUEST_CODE:
                settingFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Finds the permission by name and returns the result for its first match; returns false when
     * it is absent, e.g. when both arrays come back empty because the request was interrupted.
     */
    public static boolean isPermissionGranted(@NonNull String[] grantPermissions, @NonNull int[] grantResults, @NonNull String permission ) {
        boolean result = false;
        for( int i = 0; i < grantPermissions.length; i++){
            if (permission.equals(grantPermissions[i])) {
                result = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return result;
    }

    private void showMsgAboutUpdate() {
        // Closing with the negative button or by cancelling leaves the preference unchanged, so
        // the notice comes back on the next launch.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.upd_title))
                .setMessage(getResources().getString(R.string.upd_msg))
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton(getResources().getString(R.string.upd_p_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Storing 1 under NEW_VERS makes the check in onCreate skip the notice
                        // from now on.
                        PulseProPreference.getInstance(getApplicationContext()).setEvt(NEW_VERS, 1);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.upd_n_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(true);
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Each call starts a new thread. Every 500 ms it asks for live data, but only when both the
     * connect state and the sync state are DONE and Bluetooth is not lost. It loops until isAlive
     * is false.
     */
    public void getRealTimeData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isAlive) {
                    if (Devices.getDevice().getStateConnect() == Devices.DONE &&
                            Devices.getDevice().getStateSync() == Devices.DONE
                            && !Devices.getDevice().isLostBluetooth()) {
                        PulsePro.getPulsePro().getLiveData();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private void connectDevice() {

        Log.i("TESTT_T", "connectDevice");
        Log.i("TESTT_T", "mac = " + PulseProPreference.getInstance(this).getMacAdr());

        // A connect is started only when BleManager reports no connected device, so calling this
        // while connected does nothing.
        if (!BleManager.getInstance().isDeviceConnected()) {
            PulsePro.getPulsePro().connect(this);
        }
    }

    @Override
    public void handleEventCompleteSync() {
        super.handleEventCompleteSync();
        // The main fragment gets the event whenever it exists; the statistics fragment also has to
        // report isInitialized.
        if (mainFragment != null) {
            mainFragment.handleCompleteSync();
        }
        if (statFragment != null && statFragment.isInitialized()) {
            statFragment.handleCompleteSync();
        }
    }

    @Override
    public void handleEventAboutConnect() {
        super.handleEventAboutConnect();
        if (mainFragment != null) {
            mainFragment.handleCompleteConnect();
        }
        if (statFragment != null && statFragment.isInitialized()) {
            statFragment.handleCompleteConnect();
        }
    }

    @Override
    public void handleEventStartSync() {
        super.handleEventStartSync();
        if (mainFragment != null) {
            mainFragment.handleStartSync();
        }
        if (statFragment != null && statFragment.isInitialized()) {
            statFragment.handleStartSync();
        }
    }

    @Override
    public void handleEventUpdateLiveData() {
        super.handleEventUpdateLiveData();
        // Live data goes only to the main fragment.
        if (mainFragment != null) {
            mainFragment.printLiveData();
        }
    }

    @Override
    public void handleEventSettingProgress(final int idProgress, final boolean isVisible) {
        super.handleEventSettingProgress(idProgress, isVisible);

        // Posted to the UI thread so that the fragment views are changed there; the settings and
        // user fragments both receive the same id and visibility.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (settingFragment != null) {
                    settingFragment.setVisible(idProgress, isVisible);
                }
                if (userFragment != null) {
                    Log.i("TEST_TARGET", "callback");
                    userFragment.setVisible(idProgress, isVisible);
                }
            }
        });
    }

    private void init() {
        // Order matters: setListener uses the layouts that initMenu looks up, and initFragment
        // adds the first fragment.
        setTypeface();
        initMenu();
        initFragment();
        setListener();
    }

    private void setTypeface() {
        List<TextView> texts = new ArrayList<TextView>();

        texts.add((TextView) findViewById(R.id.tvMain));
        texts.add((TextView) findViewById(R.id.tvSetting));
        texts.add((TextView) findViewById(R.id.tvStat));
        texts.add((TextView) findViewById(R.id.tvUser));

        setTypeface(texts);
    }

    private void initMenu() {
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        rlStat = (RelativeLayout) findViewById(R.id.rlStat);
        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
        rlUser = (RelativeLayout) findViewById(R.id.rlUser);

        ivMain = (ImageView) findViewById(R.id.ivMain);
        ivStat = (ImageView) findViewById(R.id.ivStat);
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivUser = (ImageView) findViewById(R.id.ivUser);
        ivIcons = new ImageView[]{ivMain, ivStat, ivSetting, ivUser};

        ivMainSelected = (ImageView) findViewById(R.id.ivMainSelected);
        ivStatSelected = (ImageView) findViewById(R.id.ivStatSelected);
        ivSettingSelected = (ImageView) findViewById(R.id.ivSettingSelected);
        ivUserSelected = (ImageView) findViewById(R.id.ivUserSelected);

        ivIconsSelected = new ImageView[]{ivMainSelected, ivStatSelected, ivSettingSelected, ivUserSelected};

        // Starts with the main tab highlighted, matching the main fragment that initFragment adds.
        selectTabs(TAB_MAIN);

    }

    private void initFragment() {
        mainFragment = new MainFragment();
        statFragment = new StatFragment();
        settingFragment = new SettingFragment();
        userFragment = new UserFragment();
        setFragment(mainFragment);
    }

    /**
     * Adds rather than replaces. It is used once at startup, when mainWindow is still empty.
     */
    public void setFragment(Fragment fragment) {
        fTrans = getFragmentManager().beginTransaction();
        fTrans.add(R.id.mainWindow, fragment);
        fTrans.addToBackStack(null);
        fTrans.commit();
    }

    /**
     * Replaces whatever mainWindow holds. Back-stack entries build up, but the Back key never pops
     * them, because onBackPressed moves the task to the background.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fTrans = getFragmentManager().beginTransaction();
        fTrans.replace(R.id.mainWindow, fragment);
        fTrans.addToBackStack(null);
        fTrans.commit();
    }


    private void setListener() {
        rlMain.setOnClickListener(this);
        rlStat.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Each branch highlights its tab and then swaps in its fragment; clicks from any other
        // view id do nothing.
        switch (view.getId()) {
            case R.id.rlMain:
                selectTabs(TAB_MAIN);
                replaceFragment(mainFragment);
                break;
            case R.id.rlStat:
                selectTabs(TAB_STAT);
                replaceFragment(statFragment);
                break;
            case R.id.rlSetting:
                selectTabs(TAB_SETTINGS);
                replaceFragment(settingFragment);
                break;
            case R.id.rlUser:
                selectTabs(TAB_USER);
                replaceFragment(userFragment);
                break;
        }
    }

    /**
     * Example: selectTabs(1) hides the plain statistics icon and shows its highlighted one, while
     * tabs 0, 2 and 3 show plain icons and hide the highlighted ones.
     */
    public void selectTabs(int indexMenu) {

        for (int i = 0; i < ivIcons.length; i++) {
            ivIcons[i].setVisibility(indexMenu == i ? View.INVISIBLE : View.VISIBLE);
            ivIconsSelected[i].setVisibility(indexMenu == i ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
	public void handleEventChangeLost(final boolean status) {
        super.handleEventChangeLost(status);
            // Unlike the other handlers, this one also requires the main fragment to report
            // isInitialized.
            if (mainFragment != null && mainFragment.isInitialized()) {
                mainFragment.handleEventChangeLost(status);
            }
            if (statFragment != null && statFragment.isInitialized()) {
                statFragment.handleEventChangeLost(status);
            }
        }

    @Override
    public void handleEventChangeBluetooth(final boolean isEnabled) {
        // Uses the alertDialog field from the base activity and does nothing when it is null; runs
        // on the UI thread because it shows or cancels a dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog != null) {
                    if (isEnabled) {
                        alertDialog.setTitle("Bluetooth отключен");
                        alertDialog.setMessage("Bluetooth-aдаптер отключен");
                        alertDialog.show();
                    } else {
                        alertDialog.cancel();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        // Back leaves the activity alive in the background instead of finishing it, so onDestroy
        // and the end of polling do not follow from this key.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The polling thread sees the cleared flag at its next check, within about one 500 ms
        // sleep.
        isAlive = false;
    }

}
