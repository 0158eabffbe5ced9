/*
 * Lets the user turn a custom maximum heart rate on or off, shows three zone thresholds derived
 * from it, and saves them to the current device. On creation it copies the device's interval and
 * sets the switch from whether that copy has a nonzero max. That choice then shows or hides the
 * max row and the zone markers. Switching on, or picking a max in the number-picker dialog, runs
 * updateData, which writes 85, 70 and 50 percent of the max into the labels and places the markers
 * on a 225-beat scale. OK reads those labels back into a new interval for setIntervalOld and
 * returns RESULT_OK, while Back returns RESULT_CANCELED without writing anything.
 */
package com.valvitro.first.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.solmeza.multi.nativedatabase.HeartRateInterval;

public class SettingPulseZoneActivity extends BaseActivity implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener {
    private LinearLayout llScaleHeartRate, llDownWindow, llBack, llOk;
    private RelativeLayout rlMaxPulse;
    private FrameLayout flStrong, flCardio, flFat;
    /**
     * maxNumber stays 0 until a max is known, and callers substitute 225 for 0. The other three
     * hold the latest computed thresholds, which updateData may raise for marker placement only.
     */
    private int maxNumber = 0, strongNumber, cardioNumber, fatNumber;
    private TextView tvMaxPulseVal, tvStrongNumber, tvCardioNumber, tvFatNumber;
    private View vLineSeparator;
    private SwitchCompat scSetMaxPulse;
    /**
     * Starts as a copy of the device interval and is replaced on OK by the interval that gets
     * saved.
     */
    private HeartRateInterval oldHeartRateInterval = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pulse_zone);
        init();
        addListener();
    }

    /**
     * Binds views and applies the typeface first, then restores the switch and zones from the
     * device interval.
     */
    private void init() {
        initHeader();
        llScaleHeartRate = (LinearLayout) findViewById(R.id.llScaleHeartRate);
        tvStrongNumber = findViewAndSetTypeder(R.id.tvStrongNumber);
        tvCardioNumber = findViewAndSetTypeder(R.id.tvCardioNumber);
        tvFatNumber = findViewAndSetTypeder(R.id.tvFatNumber);
        llDownWindow = (LinearLayout) findViewById(R.id.llDownWindow);
        rlMaxPulse = (RelativeLayout) findViewById(R.id.rlMaxPulse);
        tvMaxPulseVal = findViewAndSetTypeder(R.id.tvMaxPulseVal);
        vLineSeparator = findViewById(R.id.vLineSeparator);
        flStrong = (FrameLayout) findViewById(R.id.flStrong);
        flCardio = (FrameLayout) findViewById(R.id.flCardio);
        flFat = (FrameLayout) findViewById(R.id.flFat);
        scSetMaxPulse = (SwitchCompat) findViewById(R.id.scSetMaxPulse);

        findViewAndSetTypeder(R.id.tv_basic_name);
        findViewAndSetTypeder(R.id.tvStront);
        findViewAndSetTypeder(R.id.tvFat);
        findViewAndSetTypeder(R.id.tvCardio);
        findViewAndSetTypeder(R.id.tvFrequencyHeartRate);
        findViewAndSetTypeder(R.id.tvSettingMaxPulse);
        findViewAndSetTypeder(R.id.tvMaxPulse);
        findViewAndSetTypeder(R.id.tvDescriptionHeartRateZone);
        findViewAndSetTypeder(R.id.tvDescriptionStrongZone);
        findViewAndSetTypeder(R.id.tvDescriptionCardioZone);
        findViewAndSetTypeder(R.id.tvDescriptionFatZone);

        HeartRateInterval interval = Devices.getDevice().getInterval();
        Log.i("TEST_ZONE", "zone0 = " + Devices.getDevice().getInterval());
        oldHeartRateInterval = cloneInterval(interval);
        // init runs before addListener, so setting the switch here does not fire onCheckedChanged;
        // the branch below does that layout work itself.
        scSetMaxPulse.setChecked(oldHeartRateInterval != null && oldHeartRateInterval.getMaxValue() != 0);

        if (scSetMaxPulse.isChecked()) {
            Log.i("TEST_ZONE", "zone = " + oldHeartRateInterval.toString());
            showSetPulse();
            showPoints();
            maxNumber = oldHeartRateInterval.getMaxValue();
            // The switch is checked only when getMaxValue is nonzero, so the 225 fallback is not
            // reached on this path.
            updateData(maxNumber == 0 ? 225 : maxNumber);
        } else {
            hideSetPulse();
        }
    }

    /**
     * Returns null for a null input; otherwise builds a new object from the same five fields.
     */
    private HeartRateInterval cloneInterval(HeartRateInterval interval) {
        return interval == null ? null : new HeartRateInterval(interval.getDId(), interval.getBurnFatThreshold(),
                interval.getAerobicThreshold(), interval.getLimintThreshold(), interval.getMaxValue());
    }

    private void initHeader() {
        findViewAndSetTypeder(R.id.tvlabel);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    private void addListener() {
        llBack.setOnClickListener(this);
        llOk.setOnClickListener(this);
        scSetMaxPulse.setOnCheckedChangeListener(this);
        tvMaxPulseVal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                // Cancelling leaves the device interval untouched.
                Intent intentBack = new Intent();
                setResult(RESULT_CANCELED, intentBack);
                finish();
                break;
            case R.id.llOk:
                if (scSetMaxPulse.isChecked()) {
                    // Thresholds are taken from the label text written by updateData, so they are
                    // the plain percentages and not the values raised for marker spacing; the id
                    // passed is 0.
                    int burn = Integer.parseInt(tvFatNumber.getText().toString());
                    int aerobic = Integer.parseInt(tvCardioNumber.getText().toString());
                    int limit = Integer.parseInt(tvStrongNumber.getText().toString());
                    oldHeartRateInterval = new HeartRateInterval(0, burn, aerobic, limit, maxNumber);
                } else {
                    // An all-zero interval leaves the switch off on the next open, because its max
                    // is 0.
                    oldHeartRateInterval = new HeartRateInterval(0, 0, 0, 0, 0);
                }
                Devices.getDevice().setIntervalOld(oldHeartRateInterval);
                Intent intentSave = new Intent();
                intentSave.putExtra(PulsePro.SETTINGS_RES, PulsePro.SET_INTERVAL);
                setResult(RESULT_OK, intentSave);
                finish();
                break;
            case R.id.tvMaxPulseVal:
                showMaxHeartRateDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            showSetPulse();
            showPoints();
            // Reuses the last picked max, or 225 if none has been chosen yet.
            updateData(maxNumber == 0 ? 225 : maxNumber);
        } else {
            hideSetPulse();
        }
    }

    public void showSetPulse() {
        // Shifts the lower block down 48dp only when the row is currently hidden, so a repeated
        // call does not push it down twice.
        if (rlMaxPulse.getVisibility() == View.INVISIBLE)
            llDownWindow.setY(llDownWindow.getY() + getDP(48));
        rlMaxPulse.setVisibility(View.VISIBLE);
        vLineSeparator.setVisibility(View.VISIBLE);
    }

    public void showPoints() {
        flCardio.setVisibility(View.VISIBLE);
        flFat.setVisibility(View.VISIBLE);
        flStrong.setVisibility(View.VISIBLE);
    }

    private int getDP(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 48dp at density 2.0 gives
        // 96.5, which becomes 96.
        return (int) (dp * scale + 0.5f);
    }

    private void updateData(int maxPulse) {
        maxNumber = maxPulse;
        // Results are truncated: a max of 200 gives 170, 140 and 100.
        strongNumber = (int) (maxNumber * 0.85);
        cardioNumber = (int) (maxNumber * 0.7);
        fatNumber = (int) (maxNumber * 0.5);

        Log.i("TEST_ZONE", "strongNumber:" + strongNumber);
        Log.i("TEST_ZONE", "cardioNumber:" + cardioNumber);
        Log.i("TEST_ZONE", "fatNumber:" + fatNumber);

        tvStrongNumber.setText("" + strongNumber);
        tvCardioNumber.setText("" + cardioNumber);
        tvFatNumber.setText("" + fatNumber);
        // These run after the labels are set, so they only affect marker positions, keeping
        // markers at least 20 beats apart. With a max of 60 the values are 51, 42 and 30; cardio
        // becomes 50 because 42 is within 20 of 30, then strong becomes 70 because 51 is within 20
        // of 50.
        if (Math.abs(fatNumber - cardioNumber) < 20)
            cardioNumber = fatNumber + 20;
        if (Math.abs(cardioNumber - strongNumber) < 20)
            strongNumber = cardioNumber + 20;
        // Maps a pulse on a 0–225 scale onto a 155dp track with 225 at the top, then moves it up
        // 15dp. For strong 170, 170*155/225 is 117 in integer math, giving 155-117-15 = 23dp.
        int strongCoords = getDP(155 - (strongNumber * 155 / 225) - 15);
        int cardioCoords = getDP(155 - (cardioNumber * 155 / 225) - 15);
        int fatCoords = getDP(155 - (fatNumber * 155 / 225) - 15);
        flStrong.setY(strongCoords);
        flCardio.setY(cardioCoords);
        flFat.setY(fatCoords);
        tvMaxPulseVal.setText("" + maxNumber);
    }

    public void hideSetPulse() {
        rlMaxPulse.setVisibility(View.INVISIBLE);
        flCardio.setVisibility(View.INVISIBLE);
        flFat.setVisibility(View.INVISIBLE);
        flStrong.setVisibility(View.INVISIBLE);
        vLineSeparator.setVisibility(View.INVISIBLE);
        // Reverses the 48dp shift that showSetPulse applies.
        llDownWindow.setY(llDownWindow.getY() - getDP(48));
    }

    public void showMaxHeartRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_select_height);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvSet = (TextView) dialog.findViewById(R.id.tvSet);
        LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.llCancel);
        LinearLayout llSet = (LinearLayout) dialog.findViewById(R.id.llSet);
        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        // The picker range of 35–225 matches the top of the 225 scale used by updateData; it opens
        // at 160 each time, whatever the current max.
        np.setMaxValue(225);
        np.setMinValue(35);
        np.setValue(160);
        np.setWrapSelectorWheel(true);
        setTypeface(tvCancel);
        setTypeface(tvSet);
        llSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked value becomes the new max, and updateData recomputes the labels and
                // markers from it.
                tvMaxPulseVal.setText(String.valueOf(np.getValue()));
                maxNumber = np.getValue();
                updateData(maxNumber);
                dialog.dismiss();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
