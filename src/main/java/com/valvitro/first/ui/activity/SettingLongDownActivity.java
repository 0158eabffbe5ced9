/*
 * Edits a reminder setting made of an on/off switch, start and end times, an interval of 15 to 180
 * minutes and seven day flags, starting from a copy of the device's LongSit. When the device has
 * none, a default is used instead. The copy's values are unpacked into activity fields that the
 * switch, the day buttons, the time pickers and the seek bar update. OK writes those fields back
 * into the copy, hands it to Devices.setLongSitOld and returns RESULT_OK tagged with
 * PulsePro.SET_LONG, while Back returns RESULT_CANCELED and writes nothing.
 */
package com.valvitro.first.ui.activity;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.solmeza.multi.entity.LongSit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingLongDownActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
                                                View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SwitchCompat scLongSit;
    private List<Button> btnWeeks = new ArrayList<>();
    private LinearLayout llMainWindow;
    private SeekBar sbNotifyAcross;
    private TextView tvAcross, tvStart, tvFinish;
    private LinearLayout llBack;
    private LinearLayout llOk;
    private RelativeLayout rlStart;
    private RelativeLayout rlFinish;
    /**
     * Day flags toggled by the seven buttons; index i belongs to button btn{i}.
     */
    private boolean[] weeks;
    private TimePickerDialog timepickerdialog;
    private int startHour, startMinute, endHour, endMinute;
    private int interval;
    private boolean onOff;
    /**
     * Tells the shared time-picker callback which pair of time fields to overwrite.
     */
    public static final int TIME_START  = 303;
    public static final int TIME_FINISH = 304;
    /**
     * Copy of the device's setting; it is the object that OK fills in and hands to Devices.
     */
    private LongSit oldLongSit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_long_down);
        init();
        addListener();
    }

    private void init() {
        initHeader();
        LongSit longSit =
                Devices.getDevice().getLongSit();

        oldLongSit = cloneLongSit(longSit);

        if (oldLongSit == null) {
            // Default when the device has no setting: id 1, from 08:00 to 20:00, interval 15
            // minutes, switched off, with no days selected.
            oldLongSit = new LongSit(1,
                                        8,
                                        0,
                                        20,
                                        0,
                                        15,
                                        false,
                                        new boolean[]{false, false, false, false, false, false, false}
                                );
        }
        weeks = oldLongSit.getWeeks();
        onOff = oldLongSit.isOnOff();
        interval = oldLongSit.getInterval();
        startHour = oldLongSit.getStartHour();
        startMinute = oldLongSit.getStartMinute();
        endHour = oldLongSit.getEndHour();
        endMinute = oldLongSit.getEndMinute();
        llMainWindow = (LinearLayout) findViewById(R.id.llMainWindow);
        // INVISIBLE rather than GONE, so the settings area keeps its space while the reminder is
        // off.
        llMainWindow.setVisibility(oldLongSit.isOnOff() ? View.VISIBLE : View.INVISIBLE);
        findViewAndSetTypeder(R.id.tvNotifyLongSit);
        scLongSit = (SwitchCompat) findViewById(R.id.scLongSit);

        btnWeeks.add((Button) findViewById(R.id.btn0));
        btnWeeks.add((Button) findViewById(R.id.btn1));
        btnWeeks.add((Button) findViewById(R.id.btn2));
        btnWeeks.add((Button) findViewById(R.id.btn3));
        btnWeeks.add((Button) findViewById(R.id.btn4));
        btnWeeks.add((Button) findViewById(R.id.btn5));
        btnWeeks.add((Button) findViewById(R.id.btn6));
        // Runs after all seven buttons are in btnWeeks, because setWeeks paints button i from
        // weeks[i].
        setWeeks();

        findViewAndSetTypeder(R.id.tvNotifyLongSit);
        findViewAndSetTypeder(R.id.tvNotifyAcross);
        tvAcross = findViewAndSetTypeder(R.id.tvAcross);
        tvAcross.setText(String.valueOf(interval));

        findViewAndSetTypeder(R.id.tvSymbMins);

        sbNotifyAcross = (SeekBar) findViewById(R.id.sbNotifyAcross);
        // progress is the interval minus its 15 minute minimum
        sbNotifyAcross.setMax(180 - 15);

        findViewAndSetTypeder(R.id.tvMin);
        findViewAndSetTypeder(R.id.tvMax);

        rlStart = (RelativeLayout) findViewById(R.id.rlStart);
        rlFinish = (RelativeLayout) findViewById(R.id.rlFinish);

        // Both setChecked and the later setProgress run before addListener, so they fire no
        // callbacks and leave the fields loaded above unchanged.
        scLongSit.setChecked(onOff);
        findViewAndSetTypeder(R.id.tvStartSymb);
        findViewAndSetTypeder(R.id.tvFinishSymb);

        tvStart = findViewAndSetTypeder(R.id.tvStart);
        tvFinish = findViewAndSetTypeder(R.id.tvFinish);
        setTime();

        // Maps the interval onto the 0 to 165 progress range: an interval of 30 gives progress 15.
        sbNotifyAcross.setProgress(interval - 15);
    }

    /**
     * Returns null for a null input so that init can substitute the default. It clones the weeks
     * array, so toggling days never changes the device's object before OK.
     */
    private LongSit cloneLongSit(LongSit longSit) {

        return longSit == null ? null :
                new LongSit(longSit.getdId(),
                    longSit.getStartHour(),
                    longSit.getStartMinute(),
                    longSit.getEndHour(),
                    longSit.getEndMinute(),
                    longSit.getInterval(),
                    longSit.isOnOff(),
                    longSit.getWeeks().clone());
    }

    private void initHeader() {
        findViewAndSetTypeder(R.id.tvlabel);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    private void addListener() {
        scLongSit.setOnCheckedChangeListener(this);
        for (Button btn : btnWeeks) {
            btn.setOnClickListener(this);
        }
        rlStart.setOnClickListener(this);
        rlFinish.setOnClickListener(this);
        sbNotifyAcross.setOnSeekBarChangeListener(this);
        llBack.setOnClickListener(this);
        llOk.setOnClickListener(this);
    }

    /**
     * Paints each day button from its flag: on days get the switch_day_on background with white
     * text, off days get switch_day_off with black text.
     */
    private void setWeeks () {
        for (int i = 0; i < btnWeeks.size(); i++) {
            btnWeeks.get(i).setBackground(weeks[i] ? getResources().getDrawable(R.drawable.switch_day_on) : getResources().getDrawable(R.drawable.switch_day_off));
            btnWeeks.get(i).setTextColor(weeks[i] ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the switch itself rather than isChecked; both carry the same state when this
        // fires.
        llMainWindow.setVisibility(scLongSit.isChecked() ? View.VISIBLE : View.INVISIBLE);
      onOff = scLongSit.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Day buttons are matched first by comparing ids with each entry in btnWeeks. A matching
        // click flips that day's flag and restyles only that button. Those ids match none of the
        // switch cases below, so the switch does nothing for them.
        for (int i = 0; i < btnWeeks.size(); i++) {
            if (v.getId() == btnWeeks.get(i).getId()) {
                if (weeks[i]) {
                    weeks[i] = false;
                    btnWeeks.get(i).setTextColor(Color.BLACK);
                    btnWeeks.get(i).setBackground(getResources().getDrawable(R.drawable.switch_day_off));
                } else {
                    weeks[i] = true;
                    btnWeeks.get(i).setTextColor(Color.WHITE);
                    btnWeeks.get(i).setBackground(getResources().getDrawable(R.drawable.switch_day_on));
                }
            }
        }
        switch (v.getId()) {
            case R.id.llBack :
                Intent intentBack = new Intent();
                setResult(RESULT_CANCELED, intentBack);
                this.finish();
                break;
            case R.id.llOk :
                // Copies the edited fields into oldLongSit only now, and stores a clone of weeks,
                // so the stored setting does not share the array these buttons keep toggling.
                oldLongSit.setStartHour(startHour);
                oldLongSit.setStartMinute(startMinute);
                oldLongSit.setEndHour(endHour);
                oldLongSit.setEndMinute(endMinute);
                oldLongSit.setInterval(interval);
                oldLongSit.setOnOff(onOff);
                oldLongSit.setWeeks(weeks.clone());
                Devices.getDevice().setLongSitOld(oldLongSit);

                Intent intentSave = new Intent();
                intentSave.putExtra(PulsePro.SETTINGS_RES, PulsePro.SET_LONG);
                setResult(RESULT_OK, intentSave);
                this.finish();
                break;
            case R.id.rlStart :
                showDialogTime(TIME_START);
                break;
            case R.id.rlFinish :
                showDialogTime(TIME_FINISH);
                break;
        }
    }

    /**
     * The picker opens at the current clock time in 24-hour mode, not at the stored start or end.
     * type decides which pair of fields the chosen time replaces, and setTime then redraws both
     * labels.
     */
    private void showDialogTime(final int type) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        timepickerdialog = new TimePickerDialog(SettingLongDownActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (type == TIME_START) {
                    startHour = hourOfDay;
                    startMinute = minute;
                } else if (type == TIME_FINISH) {
                    endHour = hourOfDay;
                    endMinute = minute;
                }
                setTime();
            }
        }, hour, minute, true);
        timepickerdialog.show();
    }

    private void setTime() {
        // Pads hours and minutes below 10 with a leading zero, so 8 and 5 display as "08:05".
        tvStart.setText((startHour < 10 ? "0" : "") + startHour + ":" + (startMinute < 10 ? "0" : "") + startMinute);
        tvFinish.setText((endHour < 10 ? "0" : "") + endHour + ":" + (endMinute < 10 ? "0" : "") + endMinute);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress offset by the 15-minute minimum becomes both the label and the interval:
        // the maximum progress of 165 gives 180.
        tvAcross.setText("" + (progress + 15));
        interval = progress + 15;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


}
