/*
 * Runs a system settings screen for the current device, with a unit choice, a version row and a
 * rebind action that restarts the device. setData takes the device's Units and stores a copy in
 * unitsOld, and the unit dialog edits that copy. Only OK passes the copy to Devices through
 * setUnitOld and returns RESULT_OK with SET_SYSTEM; Back returns RESULT_CANCELED and leaves
 * Devices unchanged. While the device reports SET_REBIND in progress, the rebind row is swapped
 * for a progress bar and made unclickable, both at startup and whenever handleEventSettingProgress
 * reports a change. onCreate calls init first because addListener and setData both use the views
 * it finds.
 */
package com.valvitro.first.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.activity.BaseActivity;
import com.solmeza.multi.nativedatabase.Units;

import java.util.Random;

public class SystemActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llUnit, llRebind;
    private RelativeLayout rlSetLong, rlSetRebind;
    private TextView tvSetUnitCur;
    private ProgressBar pbSetRebind;
    private LinearLayout llBack, llOk;
    private AlertDialog dialogUnit, dialogRestart;
    /**
     * Working copy of the device units, built by cloneUnits as a new object, so dialog choices do
     * not reach the device's own Units until OK is pressed.
     */
    private Units unitsOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        init();
        addListener();
        setData();
    }

    private void init() {
        initHeader();
        rlSetLong = (RelativeLayout) findViewById(R.id.rlSetLong);
        rlSetRebind = (RelativeLayout) findViewById(R.id.rlSetRebind);

        // These views are looked up only to have the typeface applied, so the return value is not
        // kept.
        findViewAndSetTypeder(R.id.tvSetUnit);
        tvSetUnitCur = findViewAndSetTypeder(R.id.tvSetUnitCur);

        findViewAndSetTypeder(R.id.tvSetVers);
        findViewAndSetTypeder(R.id.tvSetVersCur);

        findViewAndSetTypeder(R.id.tvSetRebind);
        pbSetRebind = (ProgressBar) findViewById(R.id.pbSetRebind);

        llUnit = (LinearLayout) findViewById(R.id.llUnit);
        llRebind = (LinearLayout) findViewById(R.id.llRebind);
    }

    private void initHeader() {
        TextView tvlabel = findViewAndSetTypeder(R.id.tvlabel);
        tvlabel.setText(getResources().getString(R.string.system_setings));
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    private void setData() {
        Units units = Devices.getDevice().getUnit();
        this.unitsOld = cloneUnits(units);
        // The progress bar and llRebind always have opposite visibility, and the row cannot be
        // clicked while a rebind is running, so a second rebind cannot be started on top of one in
        // progress.
        pbSetRebind.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_REBIND) ? View.VISIBLE : View.INVISIBLE);
        llRebind.setVisibility(Devices.getDevice().getSettingProgress(PulsePro.SET_REBIND) ? View.INVISIBLE : View.VISIBLE);
        rlSetRebind.setClickable(Devices.getDevice().getSettingProgress(PulsePro.SET_REBIND) ? false : true);

        // A mode of 1 shows the metres string, and every other mode shows the other string.
        tvSetUnitCur.setText(unitsOld.getMode() == 1 ? getResources().getString(R.string.metrs) : getResources().getString(R.string.mils));
    }

    /**
     * Never returns null: with no device units it gives a new Units whose mode is 1, so setData
     * can call getMode without a null check.
     */
    private Units cloneUnits(Units unit) {
        Units units;
        if (unit == null) {
            units = new Units();
            units.setMode(1);
        } else {
            // Copies every field into a fresh Units so that setModes on the copy leaves the
            // device's object untouched.
            units = new Units(unit.getDId(), unit.getDist(),
                    unit.getMode(), unit.getWeight(),
                    unit.getTemp(), unit.getStride(),
                    unit.getLanguage(), unit.timeMode);
        }
        return units;
    }

    private void addListener() {

        llOk.setOnClickListener(this);
        llBack.setOnClickListener(this);
        rlSetLong.setOnClickListener(this);
        rlSetRebind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        switch (id) {
            case R.id.llBack:
                Log.i("TEST_TARGET", "BACK ");
                intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            case R.id.llOk:
                Log.i("TEST_TARGET", "OK ");
                // The snapshot taken in setData, with the unit chosen in the dialog, is passed on.
                Devices.getDevice().setUnitOld(unitsOld);
                intent = new Intent();
                intent.putExtra(PulsePro.SETTINGS_RES, PulsePro.SET_SYSTEM);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.rlSetLong:
                showDialogUnit();
                break;
            case R.id.rlSetRebind:
                showDialogRestart();
                Log.i("TEST_REBIND", "rebind ");
                break;
            // The dialog's tvMetrs view reaches this handler because showDialogUnit registers this
            // activity as its click listener; the choice changes only the working copy.
            case R.id.tvMetrs:
                unitsOld.setModes(1);
                tvSetUnitCur.setText(getResources().getString(R.string.metrs));
                dialogUnit.cancel();
                break;
        }
    }

    /**
     * Builds and shows a new confirmation dialog on each call and keeps it in dialogRestart, which
     * both button listeners cancel.
     */
    private void showDialogRestart() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogRestart.cancel();
                // The rebind command is sent only from the positive button, and the completion
                // toast is scheduled right after it.
                PulsePro.getPulsePro().sendSetting(PulsePro.SET_REBIND);
                showRestarted();
            }
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
                .setTitle("Перезагрузка устройства")
                .setMessage("Вы уверены,что хотите перезагрузить устройство?")
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("Перезагрузить", listener)
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogRestart.cancel();
                    }
                });

        dialogRestart = dialog.create();
        dialogRestart.show();
    }

    // Waits a short pseudo-random delay, then reports the device as restarted
    private void showRestarted() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The remainder of nextInt keeps the sign of nextInt, so it lies between -1499 and
                // 1499, and adding 1500 gives a sleep of 1 to 2999 ms.
                Random random = new Random(2000);
                try {
                    Thread.sleep(((random.nextInt() % 1500) + 1500));
                } catch (InterruptedException e) {
                    // After an interruption the stack trace is printed and the toast is still
                    // shown.
                    e.printStackTrace();
                }
                // The Toast is created on the UI thread through runOnUiThread, not on this worker
                // thread.
                SystemActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SystemActivity.this.getApplicationContext(), "Устройство перезагружено", Toast.LENGTH_SHORT).show();
                    }

                });
            }
        });
        thread.start();
    }

    /**
     * Inflates a new dialog on each call and replaces dialogUnit, which the tvMetrs branch of
     * onClick cancels after a choice is made.
     */
    private void showDialogUnit() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_select_unit, null);
        dialogBuilder.setView(layout);
        dialogUnit = dialogBuilder.create();
        Window window = dialogUnit.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvMetrs = (TextView) layout.findViewById(R.id.tvMetrs);

        setTypeface(tvMetrs);
        tvMetrs.setOnClickListener(this);
        dialogUnit.show();
    }

    /**
     * Applies the same SET_REBIND visibility and clickability rules as setData when the progress
     * state changes later; other progress ids are ignored.
     */
    @Override
    public void handleEventSettingProgress(int idProgress, boolean isVisible) {

        switch (idProgress) {
            case PulsePro.SET_REBIND:
                pbSetRebind.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                llRebind.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                rlSetRebind.setClickable(isVisible ? false : true);
                break;
        }
    }


}
