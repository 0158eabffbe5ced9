/*
 * Edits one alarm from the device's alarm buffer, chosen by the NUM_ALARM index in the starting
 * intent. Edits go to currentAlarm, a copy built in initCurrentAlarm, through three dialogs for
 * type, repeat days and time. Each change calls setInfo to refresh the summary texts. Only the OK
 * button copies the fields back into the buffer entry and returns RESULT_OK; the back button
 * returns RESULT_CANCELED and leaves the buffer as it was.
 */
package com.valvitro.first.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.solmeza.multi.entity.Alarm;

import java.util.ArrayList;
import java.util.List;

public class SetCurrentAlarmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index into the alarm buffer; it stays -1 when the intent has no NUM_ALARM extra.
     */
    private int numAlarm = -1;
    private TextView tvCurrenType;
    private TextView tvCurrentRepeat;
    private TextView tvCurrenTime;
    private Alarm alarm;
    /**
     * Holds the pending edits; alarm is the buffer entry as it was loaded.
     */
    private Alarm currentAlarm;
    /**
     * Day labels for indexes 0 to 6, matching the positions in weeks and the buttons btn0 to btn6.
     */
    private String[] weeksSymb = new String[7];
    /**
     * Day flags last read from currentAlarm in setInfo; day button clicks toggle them.
     */
    private boolean[] weeks;
    private LinearLayout llBack;
    private LinearLayout llOk;
    private TimePickerDialog timepickerdialog;
    private AlertDialog dialogType;
    private AlertDialog dialogRepeat;
    /**
     * Empty until the repeat dialog is first opened, then refilled on each opening.
     */
    private List<Button> btnWeeks = new ArrayList<>();
    private RelativeLayout rlRepeat;
    private RelativeLayout rlTime;
    private RelativeLayout rlTypeNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_current_alarm);
        numAlarm = this.getIntent().getIntExtra(SettingAlarmActivity.NUM_ALARM, -1);
        init();
        addListener();
    }

    /**
     * currentAlarm and weeksSymb are built and the text views found before setInfo, which reads
     * all of them.
     */
    private void init() {
        Log.i("TEST_ALARM", "numAlam = " + numAlarm);
        Log.i("TEST_ALARM", "buf = " + Devices.getDevice().getAlarmBuffer().size());
        // numAlarm must be a valid index into the buffer.
        alarm = Devices.getDevice().getAlarmBuffer().get(numAlarm);
        initHeader();
        initCurrentAlarm();
        initWeeksSymb();
        rlTypeNotif = (RelativeLayout) findViewById(R.id.rlTypeNotif);
        rlRepeat = (RelativeLayout) findViewById(R.id.rlRepeat);
        rlTime = (RelativeLayout) findViewById(R.id.rlTime);

        tvCurrenType = findViewAndSetTypeder(R.id.tvCurrenType);
        tvCurrentRepeat = findViewAndSetTypeder(R.id.tvCurrentRepeat);
        tvCurrenTime = findViewAndSetTypeder(R.id.tvCurrenTime);

        findViewAndSetTypeder(R.id.tvTypeNotif);
        findViewAndSetTypeder(R.id.tvRepeat);
        findViewAndSetTypeder(R.id.tvTime);

        setInfo();
    }

    private void initHeader() {
        TextView tvlabel = findViewAndSetTypeder(R.id.tvlabel);
        tvlabel.setText(getResources().getString(R.string.text_set_alarm));
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    /**
     * Copies field by field and clones the week array it reads, so the copy does not share that
     * array.
     */
    private void initCurrentAlarm() {
        currentAlarm = new Alarm();
        currentAlarm.setOff_on(alarm.off_on);
        currentAlarm.setAlarmType(alarm.getAlarmType());
        currentAlarm.setWeek(alarm.getWeek().clone());
        currentAlarm.setAlarmHour(alarm.getAlarmHour());
        currentAlarm.setAlarmMinute(alarm.getAlarmMinute());
    }

    private void initWeeksSymb() {
        weeksSymb[0] = getResources().getString(R.string.text_day_0);
        weeksSymb[1] = getResources().getString(R.string.text_day_1);
        weeksSymb[2] = getResources().getString(R.string.text_day_2);
        weeksSymb[3] = getResources().getString(R.string.text_day_3);
        weeksSymb[4] = getResources().getString(R.string.text_day_4);
        weeksSymb[5] = getResources().getString(R.string.text_day_5);
        weeksSymb[6] = getResources().getString(R.string.text_day_6);
    }

    private void setInfo() {
        String textType = "";
        // Only types 0, 2, 3 and 7 have labels, the four choices the type dialog offers; any other
        // value shows an empty text.
        switch (currentAlarm.getAlarmType()) {
            case 0:
                textType = getResources().getString(R.string.textUp);
                break;
            case 2:
                textType = getResources().getString(R.string.textTraining);
                break;
            case 3:
                textType = getResources().getString(R.string.textMedic);
                break;
            case 7:
                textType = getResources().getString(R.string.textSetUser);
                break;
        }
        tvCurrenType.setText(textType);


        StringBuffer stringBuffer = new StringBuffer();
        weeks = currentAlarm.getWeek();
        // Joins the labels of selected days with commas. For example, days 0 and 2 give
        // "label0,label2," and the last comma is cut below; with no day selected the text is
        // empty. weeks may not be longer than weeksSymb's seven entries.
        for (int i = 0; i < weeks.length; i++) {
            stringBuffer.append(weeks[i] ? weeksSymb[i] + "," : "");
        }

        // Restyles the day buttons if the repeat dialog has been opened, and writes weeks back
        // into currentAlarm.
        setWeeks();

        tvCurrentRepeat.setText(stringBuffer.length() == 0 ? "" : stringBuffer.substring(0, stringBuffer.length() - 1));


        // Pads single digits, so hour 7 and minute 5 show as 07:05; two-digit values are
        // unchanged.
        String hour = "" + currentAlarm.getAlarmHour();
        String min = "" + currentAlarm.getAlarmMinute();
        hour = (hour.length() == 1 ? "0" : "") + hour;
        min = (min.length() == 1 ? "0" : "") + min;

        tvCurrenTime.setText(hour + ":" + min);

    }

    /**
     * With no repeat dialog opened, btnWeeks is empty and only the setWeek call has an effect.
     * Button i is styled from weeks[i], so weeks needs at least one entry per button.
     */
    private void setWeeks() {
        for (int i = 0; i < btnWeeks.size(); i++) {
            btnWeeks.get(i).setBackground(weeks[i] ? getResources().getDrawable(R.drawable.switch_day_on) : getResources().getDrawable(R.drawable.switch_day_off));
            btnWeeks.get(i).setTextColor(weeks[i] ? Color.WHITE : Color.BLACK);
        }
        currentAlarm.setWeek(weeks);
    }


    /**
     * Runs after init, which assigns the views these listeners attach to.
     */
    private void addListener() {
        llBack.setOnClickListener(this);
        llOk.setOnClickListener(this);

        rlTypeNotif.setOnClickListener(this);
        rlRepeat.setOnClickListener(this);
        rlTime.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        // Day buttons are checked first by comparing ids. A match flips that day and its style,
        // then setInfo rebuilds the repeat text from the updated flags.
        for (int i = 0; i < btnWeeks.size(); i++) {
            if (view.getId() == btnWeeks.get(i).getId()) {
                if (weeks[i]) {
                    weeks[i] = false;
                    btnWeeks.get(i).setTextColor(Color.BLACK);
                    btnWeeks.get(i).setBackground(getResources().getDrawable(R.drawable.switch_day_off));
                } else {
                    weeks[i] = true;
                    btnWeeks.get(i).setTextColor(Color.WHITE);
                    btnWeeks.get(i).setBackground(getResources().getDrawable(R.drawable.switch_day_on));
                }
                setInfo();
            }
        }

        switch (view.getId()) {

            case R.id.llBack:
                Log.i("TEST_ALARM", "BACK Al");
                Intent intentBack = new Intent();
                // Discards the edits: currentAlarm is dropped and the buffer entry keeps its
                // values.
                setResult(Activity.RESULT_CANCELED, intentBack);
                finish();
                break;

            case R.id.llOk:
                Log.i("TEST_ALARM", "BACK Al");
                // The buffer is updated before the result is set, so the caller finds the new
                // values when it handles RESULT_OK.
                saveAlarm();
                Intent intentSave = new Intent();
                setResult(Activity.RESULT_OK, intentSave);
                finish();
                break;

            case R.id.rlTypeNotif:
                showDialogType();
                break;

            case R.id.rlRepeat:
                showDialogRepeat();
                break;

            case R.id.rlTime:
                showDialogTime();
                break;

            // Type choices from the type dialog share this listener. Each one sets the code,
            // refreshes the summary and closes the dialog.
            case R.id.tvTypeGetUp:
                currentAlarm.setAlarmType(0);
                setInfo();
                dialogType.cancel();
                break;

            case R.id.tvTypeExercise:
                currentAlarm.setAlarmType(2);
                setInfo();
                dialogType.cancel();
                break;

            case R.id.tvTypeMedicine:
                currentAlarm.setAlarmType(3);
                setInfo();
                dialogType.cancel();
                break;

            case R.id.tvTypeCustomize:
                currentAlarm.setAlarmType(7);
                setInfo();
                dialogType.cancel();
                break;
        }
    }

    /**
     * Writes currentAlarm back into the same buffer entry in place, with another clone of the week
     * array, so later edits here do not reach the saved alarm.
     */
    private void saveAlarm() {
        Alarm saveAlarm = Devices.getDevice().getAlarmBuffer().get(numAlarm);
        saveAlarm.setOff_on(currentAlarm.off_on);
        saveAlarm.setWeek(currentAlarm.getWeek().clone());
        saveAlarm.setAlarmHour(currentAlarm.getAlarmHour());
        saveAlarm.setAlarmMinute(currentAlarm.getAlarmMinute());
        saveAlarm.setAlarmType(currentAlarm.getAlarmType());
    }

    /**
     * A new dialog and layout are built on each opening; dialogType keeps the latest one so the
     * type cases in onClick can close it.
     */
    private void showDialogType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_select_type_alarm, null);
        builder.setView(layout);
        dialogType = builder.create();
        Window w = dialogType.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        TextView tvTypeGetUp = (TextView) layout.findViewById(R.id.tvTypeGetUp);
        TextView tvTypeExercise = (TextView) layout.findViewById(R.id.tvTypeExercise);
        TextView tvTypeMedicine = (TextView) layout.findViewById(R.id.tvTypeMedicine);
        TextView tvTypeCustomize = (TextView) layout.findViewById(R.id.tvTypeCustomize);

        setTypeface(tvTypeGetUp);
        setTypeface(tvTypeExercise);
        setTypeface(tvTypeMedicine);
        setTypeface(tvTypeCustomize);

        tvTypeGetUp.setOnClickListener(this);
        tvTypeExercise.setOnClickListener(this);
        tvTypeMedicine.setOnClickListener(this);
        tvTypeCustomize.setOnClickListener(this);

        dialogType.show();
    }


    private void showDialogRepeat() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_select_weeks, null);
        builder.setView(layout);
        dialogRepeat = builder.create();
        Window w = dialogRepeat.getWindow();
        w.setGravity(Gravity.CENTER);
        w.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // Cleared because each opening inflates new buttons. The order btn0 to btn6 must match the
        // indexes of weeks and weeksSymb.
        btnWeeks.clear();
        btnWeeks.add((Button) layout.findViewById(R.id.btn0));
        btnWeeks.add((Button) layout.findViewById(R.id.btn1));
        btnWeeks.add((Button) layout.findViewById(R.id.btn2));
        btnWeeks.add((Button) layout.findViewById(R.id.btn3));
        btnWeeks.add((Button) layout.findViewById(R.id.btn4));
        btnWeeks.add((Button) layout.findViewById(R.id.btn5));
        btnWeeks.add((Button) layout.findViewById(R.id.btn6));

        for (Button btn : btnWeeks) {
            btn.setOnClickListener(this);
        }
        // Styles the new buttons from the current flags before the dialog is shown.
        setWeeks();
        dialogRepeat.show();
    }

    private void showDialogTime() {
        int hour = currentAlarm.getAlarmHour();
        int minute = currentAlarm.getAlarmMinute();

        // Opens at the alarm's current time in 24-hour mode; a confirmed choice only updates
        // currentAlarm and the summary.
        timepickerdialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        currentAlarm.setAlarmHour(hourOfDay);
                        currentAlarm.setAlarmMinute(minute);
                        setInfo();
                    }
                }, hour, minute, true);
        timepickerdialog.show();
    }

}
