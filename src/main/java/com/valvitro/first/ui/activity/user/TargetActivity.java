/*
 * Lets the user adjust a step goal and a sleep goal on two ScaleView controls, which start from
 * the Devices targets, with index 0 for steps and index 1 for sleep. On OK the values are read
 * back from the TextViews linked to the controls: sleep is converted to minutes, both goals are
 * stored with setTargetOld, and the result is RESULT_OK with SET_TARGET. Back returns
 * RESULT_CANCELED and stores nothing.
 */
package com.valvitro.first.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.activity.BaseActivity;
import com.valvitro.first.view.ScaleView;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

public class TargetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBack, llOk;
    private ScaleView svSteps, svSleep;
    private TextView tvStepValue, tvSleepValue;
    /**
     * Assigned only in the OK branch of onClick.
     */
    private int targetStep, targetSleep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        init();
        addListener();
    }

    private void init() {
        initHeader();
        // The ProtocolUtils goals are only logged, and the controls below are initialised from the
        // Devices targets.
        Log.i("TEST_TARGET", "" + ProtocolUtils.getInstance().getSleepgoal());
        Log.i("TEST_TARGET", "" + ProtocolUtils.getInstance().getSportGoal());

        svSteps = (ScaleView) findViewById(R.id.svSteps);
        svSleep = (ScaleView) findViewById(R.id.svSleep);

        tvStepValue = findViewAndSetTypeder(R.id.tvStepValue);
        tvSleepValue = findViewAndSetTypeder(R.id.tvSleepValue);


        findViewAndSetTypeder(R.id.tvTitleStepTarget);
        findViewAndSetTypeder(R.id.tvTitleSleepTarget);

        svSteps.setTextView(tvStepValue);

        svSteps.setCurrentValue(Devices.getDevice().getTarget()[0]);
        svSteps.setType(ScaleView.TYPE_STEPS);

        svSleep.setTextView(tvSleepValue);
        svSleep.setCurrentValue(Devices.getDevice().getTarget()[1]);
        svSleep.setType(ScaleView.TYPE_SLEEP);
    }

    private void initHeader() {
        TextView tvlabel = findViewAndSetTypeder(R.id.tvlabel);
        tvlabel.setText(getResources().getString(R.string.setting_targets));
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    private void addListener() {
        llBack.setOnClickListener(this);
        llOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String targetSleepString;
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
                // The step text must be a plain integer, otherwise Integer.valueOf throws
                // NumberFormatException.
                targetStep = Integer.valueOf(tvStepValue.getText().toString());
                // Both unit words are replaced by spaces, which leaves two numbers separated by
                // spaces.
                targetSleepString = tvSleepValue.getText().toString().replaceAll(" часов ", " ").replaceAll(" минут", " ");
                // The first number is multiplied by 60 and the second is added, so tokens 7 and 30
                // give 7*60+30 = 450.
                targetSleep = (Integer.parseInt(targetSleepString.split(" ")[0]) * 60) + Integer.parseInt(targetSleepString.split(" ")[1]);
                Log.i("TEST_TATGET", "targetSleep = " + targetSleep);
                Devices.getDevice().setTargetOld(targetStep, targetSleep);

                intent = new Intent();
                intent.putExtra(PulsePro.SETTINGS_RES, PulsePro.SET_TARGET);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
