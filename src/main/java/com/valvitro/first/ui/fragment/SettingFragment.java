/*
 * Shows the device settings screen: six on/off switches, three rows that open detail screens, a
 * camera entry and an unbind action, each with its own progress bar. onCreateView finds the views,
 * wires the listeners and fills everything from Devices.getDevice(), then sets isLoadedRes so
 * setVisible can swap a control for its progress bar while a device request runs. A user toggle,
 * an OK result from a detail screen, or a confirmed unbind hands the change to
 * PulsePro.getPulsePro(). The camera entry first asks for camera permission, and the result
 * decides whether FastCamera1Activity starts or a toast is shown.
 */
package com.valvitro.first.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.activity.BaseActivity;
import com.valvitro.first.ui.activity.FastCamera1Activity;
import com.valvitro.first.ui.activity.SettingAlarmActivity;
import com.valvitro.first.ui.activity.SettingLongDownActivity;
import com.valvitro.first.ui.activity.SettingPulseZoneActivity;
import com.solmeza.multi.entity.Alarm;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener for the rows and the unbind dialog buttons, and as its own
 * checked-change listener for the six switches, so onClick and onCheckedChanged both dispatch on
 * the view id.
 */
public class SettingFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {


    /**
     * The same value is passed to requestPermissions in askForLocationPermissions and matched in
     * onRequestPermissionsResult, so both sides must keep it equal.
     */
    public static final int CAMERA_PERMISSION_REQUEST_CODE = 130;
    private View fragment;
    /**
     * Each switch mirrors one boolean setting read by its PulsePro key from Devices.getDevice();
     * only a user toggle should reach onCheckedChanged and send it.
     */
    private SwitchCompat scSetCall, scSetHand, scSetLost, scSetFind, scSetDisplay, scSetSms;
    /**
     * Each bar is paired with one switch, row or layout and shown in its place while that key's
     * progress flag is set; every pair is set to opposite visibility, so exactly one of the two
     * shows.
     */
    private ProgressBar pbSetCall, pbSetHand, pbSetLost, pbSetFind, pbSetDisplay, pbSetSms,
            pbSetLong, pbSetAlarm, pbSetPulse, pbUnbind;
    private RelativeLayout rlSetPulse, rlSetUnbind;
    private LinearLayout llLong, llAlarm, llPulse;
    private TextView tvSetLongCur, tvSetAlarmCur, tvSetPulseCur;
    /**
     * Header values: the app version name, today's date and the battery level taken from PulsePro.
     */
    private TextView tvVers, tvDate, tvBattery;

    // set boolean variable if reseive Requests
    private boolean isLoadedRes = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container; every later findViewById call goes through
        // this root, so init must run after this line.
        fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        // Order matters: init fills the fields that addListener wires, and setDataSettings
        // detaches and reattaches the switch listeners, so it needs both done first.
        init();
        addListener();
        setDataSettings();

        // i am loaded all res
        isLoadedRes = true;
        return fragment;
    }


    private void init() {
        initHeader();
        initAllSettings();
    }

    private void initHeader() {
        tvDate = findViewAndSetTypeder(R.id.tvDate);
        tvVers = findViewAndSetTypeder(R.id.tvVers);
        tvBattery = findViewAndSetTypeder(R.id.tvBattery);

        findViewAndSetTypeder(R.id.tvDateText);
        findViewAndSetTypeder(R.id.tvVersText);
        findViewAndSetTypeder(R.id.tvBatteryText);

        // Reads the installed version name through the package manager; the catch puts a fixed
        // label in its place if the package lookup fails.
        try {
            tvVers.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tvVers.setText("V33");
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1: day 5 with MONTH 2 becomes "5/3/"
        // followed by the year, with no zero padding.
        String date = calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        tvDate.setText(date);
        tvBattery.setText(PulsePro.getEnergeBatery() + " %");
    }

    private void initAllSettings() {
        // Labels that are only styled are found here for the typeface, and their references are
        // dropped; only the views the code changes later are kept in fields.
        findViewAndSetTypeder(R.id.tvSetCall);
        findViewAndSetTypeder(R.id.tvSetLong);
        tvSetLongCur = findViewAndSetTypeder(R.id.tvSetLongCur);
        findViewAndSetTypeder(R.id.tvSetAlarm);
        tvSetAlarmCur = findViewAndSetTypeder(R.id.tvSetAlarmCur);
        findViewAndSetTypeder(R.id.tvSetPulse);
        tvSetPulseCur = findViewAndSetTypeder(R.id.tvSetPulseCur);
        findViewAndSetTypeder(R.id.tvSetHand);
        findViewAndSetTypeder(R.id.tvSetLost);
        findViewAndSetTypeder(R.id.tvSetFind);
        findViewAndSetTypeder(R.id.tvSetDisplay);
        findViewAndSetTypeder(R.id.tvSetSms);
        findViewAndSetTypeder(R.id.tvSetPulse);
        findViewAndSetTypeder(R.id.tvSetUpdate);
        findViewAndSetTypeder(R.id.tvSetUpdateCur);
        findViewAndSetTypeder(R.id.tvSetUnbind);

        // Relative layout
        rlSetPulse = (RelativeLayout) fragment.findViewById(R.id.rlSetPulse);
        rlSetUnbind = (RelativeLayout) fragment.findViewById(R.id.rlSetUnbind);

        // Linear Layouts
        llLong = (LinearLayout) fragment.findViewById(R.id.llLong);
        llAlarm = (LinearLayout) fragment.findViewById(R.id.llAlarm);
        llPulse = (LinearLayout) fragment.findViewById(R.id.llPulse);

        scSetCall = (SwitchCompat) fragment.findViewById(R.id.scSetCall);
        scSetHand = (SwitchCompat) fragment.findViewById(R.id.scSetHand);
        scSetLost = (SwitchCompat) fragment.findViewById(R.id.scSetLost);
        scSetFind = (SwitchCompat) fragment.findViewById(R.id.scSetFind);
        scSetDisplay = (SwitchCompat) fragment.findViewById(R.id.scSetDisplay);
        scSetSms = (SwitchCompat) fragment.findViewById(R.id.scSetSms);


        // Progress bars
        pbSetCall = (ProgressBar) fragment.findViewById(R.id.pbSetCall);
        pbSetLong = (ProgressBar) fragment.findViewById(R.id.pbSetLong);
        pbSetAlarm = (ProgressBar) fragment.findViewById(R.id.pbSetAlarm);
        pbSetPulse = (ProgressBar) fragment.findViewById(R.id.pbSetPulse);
        pbSetHand = (ProgressBar) fragment.findViewById(R.id.pbSetHand);
        pbSetLost = (ProgressBar) fragment.findViewById(R.id.pbSetLost);
        pbSetFind = (ProgressBar) fragment.findViewById(R.id.pbSetFind);
        pbSetDisplay = (ProgressBar) fragment.findViewById(R.id.pbSetDisplay);
        pbSetSms = (ProgressBar) fragment.findViewById(R.id.pbSetSms);
        pbUnbind = (ProgressBar) fragment.findViewById(R.id.pbUnbind);
    }

    /**
     * Finds a text view under the inflated root and applies the host's typeface; the cast needs
     * the host activity to be a BaseActivity, or it throws ClassCastException.
     */
    private TextView findViewAndSetTypeder(int id) {
        TextView textView = (TextView) fragment.findViewById(id);
        ((BaseActivity) getActivity()).setTypeface(textView);
        return textView;
    }


    private void addListener() {
        llLong.setOnClickListener(this);
        llAlarm.setOnClickListener(this);
        llPulse.setOnClickListener(this);
        rlSetPulse.setOnClickListener(this);
        rlSetUnbind.setOnClickListener(this);
        // The switches go through the shared helper so that setDataSettings can detach them again
        // with the same call.
        setCheckedChangeListener(true);
    }

    /**
     * Passing false sets every switch listener to null, and true sets it back to this fragment;
     * the two calls are meant to bracket programmatic setChecked calls.
     */
    private void setCheckedChangeListener(boolean isListener) {
        scSetCall.setOnCheckedChangeListener(!isListener ? null : this);
        scSetHand.setOnCheckedChangeListener(!isListener ? null : this);
        scSetLost.setOnCheckedChangeListener(!isListener ? null : this);
        scSetFind.setOnCheckedChangeListener(!isListener ? null : this);
        scSetDisplay.setOnCheckedChangeListener(!isListener ? null : this);
        scSetSms.setOnCheckedChangeListener(!isListener ? null : this);
    }


    /**
     * Rebuilds the whole screen from Devices.getDevice(): switch states, then for each key whether
     * its progress bar or its control shows, and the summary text of each detail row.
     */
    private void setDataSettings() {
        Log.i("TEST_SET", "setData");
        // Without detaching, each setChecked below would fire onCheckedChanged and send the same
        // setting back to the device even though the user changed nothing.
        setCheckedChangeListener(false);
        scSetCall.setChecked(Devices.getDevice().getSetting(PulsePro.SET_CALL));
        scSetHand.setChecked(Devices.getDevice().getSetting(PulsePro.SET_HAND));
        scSetLost.setChecked(Devices.getDevice().getSetting(PulsePro.SET_LOST));
        scSetFind.setChecked(Devices.getDevice().getSetting(PulsePro.SET_FIND));
        scSetDisplay.setChecked(Devices.getDevice().getSetting(PulsePro.SET_DISPLAY));
        scSetSms.setChecked(Devices.getDevice().getSetting(PulsePro.SET_SMS));
        setCheckedChangeListener(true);

        // A set progress flag means a request for that key is still pending: the bar shows and the
        // switch goes INVISIBLE, which keeps its layout space so the row does not shift.
        pbSetCall.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_CALL) ? View.VISIBLE : View.INVISIBLE);
        pbSetHand.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_HAND) ? View.VISIBLE : View.INVISIBLE);
        pbSetLost.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_LOST) ? View.VISIBLE : View.INVISIBLE);
        pbSetFind.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_FIND) ? View.VISIBLE : View.INVISIBLE);
        pbSetDisplay.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_DISPLAY) ? View.VISIBLE : View.INVISIBLE);
        pbSetSms.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_SMS) ? View.VISIBLE : View.INVISIBLE);

        scSetCall.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_CALL) ? View.INVISIBLE : View.VISIBLE);
        scSetHand.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_HAND) ? View.INVISIBLE : View.VISIBLE);
        scSetLost.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_LOST) ? View.INVISIBLE : View.VISIBLE);
        scSetFind.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_FIND) ? View.INVISIBLE : View.VISIBLE);
        scSetDisplay.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_DISPLAY) ? View.INVISIBLE : View.VISIBLE);
        scSetSms.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_SMS) ? View.INVISIBLE : View.VISIBLE);


        // For each detail row the summary text is refreshed only when no request is pending, since
        // the row itself is hidden while its bar shows.
        pbSetLong.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_LONG) ? View.VISIBLE : View.INVISIBLE);
        llLong.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_LONG) ? View.INVISIBLE : View.VISIBLE);
        if (!Devices.getDevice().getSettingProgress(PulsePro.SET_LONG)) {
            setLongDownCurrent();
        }

        pbSetAlarm.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_ALARM) ? View.VISIBLE : View.INVISIBLE);
        llAlarm.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_ALARM) ? View.INVISIBLE : View.VISIBLE);
        if (!Devices.getDevice().getSettingProgress(PulsePro.SET_ALARM)) {
            setAlarmCurrent();
        }

        pbSetPulse.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_INTERVAL) ? View.VISIBLE : View.INVISIBLE);
        llPulse.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_INTERVAL) ? View.INVISIBLE : View.VISIBLE);
        Log.i("TEST_ZONE", Devices.getDevice().getSettingProgress(PulsePro.SET_INTERVAL) + "");
        if (!Devices.getDevice().getSettingProgress(PulsePro.SET_INTERVAL)) {
            setPulseCurrent();
        }

        // Unbind has no summary text, only the bar and row swap.
        pbUnbind.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.UNBIND) ? View.VISIBLE : View.INVISIBLE);
        rlSetUnbind.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.UNBIND) ? View.INVISIBLE : View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        // The detail rows set an intent; the camera entry, unbind and the two dialog buttons act
        // right away and leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.llLong:
                Log.i("TEST_SET", "long");
                intent = new Intent(getActivity(), SettingLongDownActivity.class);
                break;
            case R.id.llAlarm:
                Log.i("TEST_SET", "alarm");
                intent = new Intent(getActivity(), SettingAlarmActivity.class);
                break;
            case R.id.llPulse:
                Log.i("TEST_SET", "pulse");
                intent = new Intent(getActivity(), SettingPulseZoneActivity.class);
                break;
            // Despite the method's name, this begins the camera permission flow that ends in
            // startFastCamera.
            case R.id.rlSetPulse:
                askForLocationPermissions();
                break;
            case R.id.rlSetUnbind:
                Log.i("TEST_SET", "unbind");
                showDialogUnbind();
                break;
            // These ids belong to the unbind dialog's buttons, which get this fragment as listener
            // in showDialogUnbind, so dialogDrop is already set when they fire.
            case R.id.llCancel:
                Log.i("TEST_SET", "Cancel");
                dialogDrop.cancel();
                break;
            case R.id.llYes:
                Log.i("TEST_SET", "Yea");
                dialogDrop.cancel();
                // The unbind request goes to PulsePro and the UNBIND progress flag is set, but no
                // view is changed here; the bar appears on the next setVisible or setDataSettings.
                PulsePro.getPulsePro().unbindDevice();
                Devices.getDevice().setSettingProgress(PulsePro.UNBIND, true);
                break;
        }
        // Started from the fragment with request code 1, so the detail screen's result comes back
        // to this fragment's onActivityResult.
        if (intent != null)
            startActivityForResult(intent, 1);
    }

    /**
     * Opens the camera screen when permission is granted, or else shows a short toast saying
     * camera access is missing.
     */
    private void startFastCamera(boolean isPermission) {
        if (isPermission) {
            // The camera-activated flag is set on PulsePro before the camera screen starts.
            PulsePro.getPulsePro().setCameraActivated(true);
            Intent goToCamera = new Intent(getActivity(), FastCamera1Activity.class);
            // Started through the activity, not the fragment, so this result goes to the host
            // activity's onActivityResult and not to this fragment's.
            getActivity().startActivityForResult(goToCamera, 1);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Нет доступа к ккамере", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks for camera and external storage permission; if the platform says a rationale should be
     * shown, an explaining dialog comes first.
     */
    private void askForLocationPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            // The positive button makes the same request as the else branch; the negative button
            // goes straight to the denied toast.
            builder.setTitle("Требуется разрешение пользователя")
                    .setMessage("Для работы данной функции необходимо разрешение на использование камеры")
                    .setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            //second request
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    CAMERA_PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Не сейчас", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startFastCamera(false);

                        }
                    }).show();
        } else {
            // No rationale needed, so the system request is made at once with the shared request
            // code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Handles only the camera request code: the storage grant is ignored, and only the camera
     * result chooses between starting the camera and the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("TEST_CAMM", "run");
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)) {
                    Log.i("TEST_CAMM", "yea");
                    startFastCamera(true);
                } else {
                    Log.i("TEST_CAMM", "no");
                    startFastCamera(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up one permission in two parallel arrays and returns its grant. With [CAMERA,
     * WRITE_EXTERNAL_STORAGE] and [GRANTED, DENIED], asking for CAMERA gives true; a permission
     * not in the list, or empty arrays, give false.
     */
    public static boolean isPermissionGranted(@NonNull String[] grantPermissions, @NonNull int[] grantResults,
                                              @NonNull String permission) {
        boolean isGranted = false;

        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                // Only the first matching entry counts, because the loop stops there.
                isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }

        return isGranted;
    }

    /**
     * Holds the last dialog built by showDialogUnbind; the Cancel and Yes branches of onClick
     * close it.
     */
    private AlertDialog dialogDrop;

    /**
     * Builds a new unbind confirmation dialog on each call from the custom layout, sets its texts
     * and fonts, and routes both buttons to onClick.
     */
    private void showDialogUnbind() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        LinearLayout selectUnit = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_select_restart, null);
        adb.setView(selectUnit);

        dialogDrop = adb.create();
        Window window = dialogDrop.getWindow();
        window.setGravity(Gravity.CENTER);
        // The window is centred and stretched to fill the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvCancel = (TextView) selectUnit.findViewById(R.id.tvCancel);
        TextView tvYes = (TextView) selectUnit.findViewById(R.id.tvYes);
        tvYes.setText(getResources().getString(R.string.text_accept_drop));
        LinearLayout llCancel = (LinearLayout) selectUnit.findViewById(R.id.llCancel);
        LinearLayout llYes = (LinearLayout) selectUnit.findViewById(R.id.llYes);
        TextView tvTitle = (TextView) selectUnit.findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.text_drop_cardio_fit));
        ((BaseActivity) getActivity()).setTypeface(tvCancel);
        ((BaseActivity) getActivity()).setTypeface(tvYes);
        ((BaseActivity) getActivity()).setTypeface(tvTitle);
        // Clicks on the dialog's Cancel and Yes areas come back to this fragment's onClick through
        // their ids.
        llCancel.setOnClickListener(this);
        llYes.setOnClickListener(this);
        dialogDrop.show();
    }


    /**
     * Acts only when data is present and the result is RESULT_OK; the request code is not checked,
     * so any OK result carrying the extra is handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Log.i("TEST_RESILT_ACTIVITY", "result()");
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The detail screen reports which setting it changed through the SETTINGS_RES
                    // extra; a missing extra reads as 0 and matches no case here.
                    switch (data.getIntExtra(PulsePro.SETTINGS_RES, 0)) {
                        case PulsePro.SET_LONG:
                            // Each branch sets the progress flag before asking PulsePro to send,
                            // so a pending state is already recorded when setVisible or
                            // setDataSettings next reads it.
                            Devices.getDevice().setSettingProgress(PulsePro.SET_LONG, true);
                            PulsePro.getPulsePro().setLongDown();
                            break;

                        case PulsePro.SET_ALARM:
                            Log.i("TEST_ALARM", "RESULT");
                            Devices.getDevice().setSettingProgress(PulsePro.SET_ALARM, true);
                            PulsePro.getPulsePro().setAlarm();
                            break;

                        case PulsePro.SET_INTERVAL:
                            Devices.getDevice().setSettingProgress(PulsePro.SET_INTERVAL, true);
                            PulsePro.getPulsePro().setInterval();
                            Log.i("TEST_ZONE", "RESULT " + Devices.getDevice().getSettingProgress(PulsePro.SET_INTERVAL));
                            break;
                    }
                    break;

                case Activity.RESULT_CANCELED:
                    break;
            }
        }
    }


    /**
     * Swaps one key's control and progress bar; true shows the bar and hides the control, false
     * does the reverse and refreshes that row's summary. Calls made before onCreateView has
     * finished are ignored, since the views are still null.
     */
    public void setVisible(int idProgress, boolean isVisible) {
        if (isLoadedRes) {
            // a settled switch shows what the bracelet holds, also when it did not take the change
            if (!isVisible) {
                setDataSettings();
            }
            // Unknown keys match no case, and for them only the full refresh on false has any
            // effect.
            switch (idProgress) {
                case PulsePro.SET_CALL:
                    pbSetCall.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    scSetCall.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
                case PulsePro.SET_HAND:
                    pbSetHand.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    scSetHand.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
                case PulsePro.SET_LOST:
                    pbSetLost.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    scSetLost.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
                case PulsePro.SET_FIND:
                    pbSetFind.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    scSetFind.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
                case PulsePro.SET_DISPLAY:
                    pbSetDisplay.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    scSetDisplay.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
                case PulsePro.SET_SMS:
                    pbSetSms.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    scSetSms.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
                case PulsePro.SET_LONG:
                    Log.i("TEST_LONG_DOWN", "setLong");
                    pbSetLong.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    llLong.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    if (!isVisible) {
                        setLongDownCurrent();
                    }
                    break;
                case PulsePro.SET_ALARM:
                    Log.i("TEST_LONG_DOWN", "setAlarm");
                    pbSetAlarm.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    llAlarm.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    if (!isVisible) {
                        setAlarmCurrent();
                    }
                    break;
                case PulsePro.SET_INTERVAL:
                    Log.i("TEST_ZONE", "setInterval");
                    pbSetPulse.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    llPulse.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    if (!isVisible) {
                        setPulseCurrent();
                    }
                    break;
                case PulsePro.UNBIND:
                    pbUnbind.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    rlSetUnbind.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Shows the interval in minutes when the long-sit setting exists and is on, for example 30
     * becomes "30 мин"; null or switched off shows the default string.
     */
    private void setLongDownCurrent() {
        if (Devices.getDevice().getLongSit() == null) {
            tvSetLongCur.setText(getResources().getString(R.string.text_set_cur_long));
        } else {
            tvSetLongCur.setText(Devices.getDevice().getLongSit().isOnOff() ?
                    Devices.getDevice().getLongSit().getInterval() + " мин" : getResources().getString(R.string.text_set_cur_long));
        }
    }

    /**
     * Shows "установлен" as soon as any alarm in the list is on; a null or empty list, or one
     * where every alarm is off, shows the default string.
     */
    private void setAlarmCurrent() {
        if (Devices.getDevice().getAlarm() == null || Devices.getDevice().getAlarm().size() == 0) {
            tvSetAlarmCur.setText(getResources().getString(R.string.text_set_cur_alarm));
        } else {
            List<Alarm> list = Devices.getDevice().getAlarm();
            // Returns at the first enabled alarm, so the fallback text below is set only when none
            // is on.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isOff_on()) {
                    tvSetAlarmCur.setText("установлен");
                    return;
                }
            }
            tvSetAlarmCur.setText(getResources().getString(R.string.text_set_cur_alarm));
        }
    }

    /**
     * Shows the interval's maximum value as a number, for example 150 becomes "150"; a null
     * interval or a maximum of 0 shows the default string.
     */
    private void setPulseCurrent() {
        if (Devices.getDevice().getInterval() == null) {
            tvSetPulseCur.setText(getResources().getString(R.string.text_set_cur_pulse));
        } else {
            int max = Devices.getDevice().getInterval().getMaxValue();
            tvSetPulseCur.setText((max == 0) ? getResources().getString(R.string.text_set_cur_pulse) : String.valueOf(max));
        }
    }

    /**
     * Sends a toggled setting only when no request for that key is pending, so a second tap during
     * a request sends nothing. Only the key is passed, not isChecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        Log.i("TEST_DEVICE_CHECKED", scSetFind.isChecked() + " " + isChecked + " " + Devices.getDevice().getSetting(PulsePro.SET_FIND) + " " + Devices.getDevice().getSettingProgress(PulsePro.SET_FIND));
        switch (v.getId()) {
            case R.id.scSetCall:
                if (!Devices.getDevice().getSettingProgress(PulsePro.SET_CALL)) {
                    Log.i("TEST_DEVICE_SET", "call");
                    PulsePro.getPulsePro().sendSetting(PulsePro.SET_CALL);
                }
                break;
            case R.id.scSetHand:
                if (!Devices.getDevice().getSettingProgress(PulsePro.SET_HAND)) {
                    Log.i("TEST_DEVICE_SET", "hand " + isChecked);
                    PulsePro.getPulsePro().sendSetting(PulsePro.SET_HAND);
                }
                break;
            case R.id.scSetLost:
                if (!Devices.getDevice().getSettingProgress(PulsePro.SET_LOST)) {
                    Log.i("TEST_DEVICE_SET", "lost");
                    PulsePro.getPulsePro().sendSetting(PulsePro.SET_LOST);
                }
                break;
            case R.id.scSetFind:
                if (!Devices.getDevice().getSettingProgress(PulsePro.SET_FIND)) {
                    Log.i("TEST_DEVICE_SET", "find");
                    PulsePro.getPulsePro().sendSetting(PulsePro.SET_FIND);
                }
                break;
            case R.id.scSetDisplay:
                if (!Devices.getDevice().getSettingProgress(PulsePro.SET_DISPLAY)) {
                    Log.i("TEST_DEVICE_SET", "display");
                    PulsePro.getPulsePro().sendSetting(PulsePro.SET_DISPLAY);
                }
                break;
            case R.id.scSetSms:
                if (!Devices.getDevice().getSettingProgress(PulsePro.SET_SMS)) {
                    Log.i("TEST_DEVICE_SET", "sms");
                    PulsePro.getPulsePro().sendSetting(PulsePro.SET_SMS);
                }
                break;
        }
    }

}
