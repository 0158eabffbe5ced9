/*
 * A four-page sign-up wizard collects gender, birth year, weight, and step and sleep targets, then
 * sends them to the device and opens the home screen. Back and Next move currentLayout, and
 * updateLayout shows only that page. The ScaleViews write their values into text views. On the
 * last page saveUserInfos parses those text views into userinfos, stores them as the device's old
 * person, raises the SET_PERSON progress flag and starts a config sync. When that progress event
 * later reports hidden, the targets and person are sent and navigation to MainHomeActivity is
 * posted.
 */
package com.valvitro.first.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.view.ScaleView;
import com.solmeza.multi.nativedatabase.Userinfos;

public class RegisterUserActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created along with the activity on the main thread, so posted navigation runs there.
     */
    private Handler handlerGoActivity = new Handler();
    /**
     * Page order is gender, birth year, weight, targets; currentLayout indexes this array.
     */
    private LinearLayout[] layouts = new LinearLayout[4];
    private int currentLayout = 0;
    private LinearLayout llBack;
    private LinearLayout llNext;
    private LinearLayout llPoints;
    private LinearLayout llProgress;
    private ImageView ivBack;
    private ImageView ivNext;
    /**
     * Index 0, lock_point, is the Back icon on the first page; index 1 is used on every other
     * page.
     */
    private Drawable[] drawables = new Drawable[2];
    /**
     * Gender is written here at once on each tap; the other fields are filled only by
     * saveUserInfos.
     */
    private Userinfos userinfos = new Userinfos();
    /**
     * Order: male selected, male unselected, female selected, female unselected.
     */
    private Drawable[] sex = new Drawable[4];
    private TextView tvBirthValue;
    private TextView tvWeightValue;
    private TextView tvStepValue;
    private TextView tvSleepValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);
        init();
        addListener();
    }

    private void init() {
        layouts[0] = (LinearLayout) findViewById(R.id.llResSex);
        layouts[1] = (LinearLayout) findViewById(R.id.llRegBirth);
        layouts[2] = (LinearLayout) findViewById(R.id.llRegWeight);
        layouts[3] = (LinearLayout) findViewById(R.id.llTarget);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llNext = (LinearLayout) findViewById(R.id.llNext);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        drawables[0] = getResources().getDrawable(R.drawable.lock_point);
        drawables[1] = getResources().getDrawable(R.drawable.unlock_point);
        initSexLayout();
        initBirthLayout();
        initWeightLayout();
        initTargetLayout();
        llPoints = (LinearLayout) findViewById(R.id.llPoints);
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        // Page dots show and the progress bar stays hidden until saving starts.
        llPoints.setVisibility(View.VISIBLE);
        llProgress.setVisibility(View.INVISIBLE);
        updateLayout();
    }

    private void initSexLayout() {
        sex[0] = getResources().getDrawable(R.drawable.male_select);
        sex[1] = getResources().getDrawable(R.drawable.male_unselect);
        sex[2] = getResources().getDrawable(R.drawable.female_select);
        sex[3] = getResources().getDrawable(R.drawable.female_unselect);
        final LinearLayout llMale = (LinearLayout) findViewById(R.id.llMale);
        final LinearLayout llFemale = (LinearLayout) findViewById(R.id.llFemale);
        final ImageView ivMale = (ImageView) findViewById(R.id.ivMale);
        final ImageView ivFemale = (ImageView) findViewById(R.id.ivFemale);
        findViewAndSetTypeder(R.id.tvMale);
        findViewAndSetTypeder(R.id.tvFemale);

        ivMale.setBackground(sex[0]);
        ivFemale.setBackground(sex[3]);
        // The default gender 0 matches the male icon drawn as selected just above.
        userinfos.setGender(0);
        llMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMale.setBackground(sex[0]);
                ivFemale.setBackground(sex[3]);
                userinfos.setGender(0);
            }
        });

        llFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivMale.setBackground(sex[1]);
                ivFemale.setBackground(sex[2]);
                userinfos.setGender(1);
            }
        });
    }

    private void initBirthLayout() {
        ScaleView svBirth = (ScaleView) findViewById(R.id.svBirth);
        findViewAndSetTypeder(R.id.tvTitleBirth);
        tvBirthValue = findViewAndSetTypeder(R.id.tvBirthValue);
        // Starting values are written into the text views that saveUserInfos parses later.
        svBirth.setCurrentValue(1985);
        svBirth.setType(ScaleView.TYPE_BIRTH);
        svBirth.setTextView(tvBirthValue);
    }

    private void initWeightLayout() {
        ScaleView svWeight = (ScaleView) findViewById(R.id.svWeight);
        findViewAndSetTypeder(R.id.tvTitleWeight);
        tvWeightValue = findViewAndSetTypeder(R.id.tvWeightValue);
        svWeight.setCurrentValue(70);
        svWeight.setType(ScaleView.TYPE_WEIGHT);
        svWeight.setTextView(tvWeightValue);
    }

    private void initTargetLayout() {
        ScaleView svSteps = (ScaleView) findViewById(R.id.svSteps);
        ScaleView svSleep = (ScaleView) findViewById(R.id.svSleep);
        tvStepValue = findViewAndSetTypeder(R.id.tvStepValue);
        tvSleepValue = findViewAndSetTypeder(R.id.tvSleepValue);
        svSteps.setTextView(tvStepValue);
        svSteps.setCurrentValue(10000);
        svSteps.setType(ScaleView.TYPE_STEPS);
        svSleep.setTextView(tvSleepValue);
        // 480 is later read back as hours times 60 plus minutes, e.g. 8 hours and 0 minutes.
        svSleep.setCurrentValue(480);
        svSleep.setType(ScaleView.TYPE_SLEEP);
    }

    private void addListener() {
        llNext.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    @Override
    public void handleEventAboutSync() {
        Log.i("TEST_ACT_SCAN", "synced");
        // On a sync event the stored old person is copied into the current person and sent to the
        // device.
        Devices.getDevice().setPerson(Devices.getDevice().getPersonOld());
        PulsePro.getPulsePro().setPerson();
        Log.i("TEST_PERR", "handEvASync per = " + Devices.getDevice().getPerson());
        Log.i("TEST_PERR", "handEvASync old = " + Devices.getDevice().getPersonOld());

    }

    public void goToActivity() {

        Intent intent = new Intent(this, MainHomeActivity.class);
        intent.putExtra("SYNC", true);
        startActivity(intent);
        // Finishing removes this screen, so Back from the home screen does not return to the
        // wizard.
        finish();
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llBack:
                // Back on page 0 stays put. From any higher page it just steps down, e.g. from 2
                // to 1; the modulo never wraps because the index is above 0.
                if (currentLayout > 0) {
                    currentLayout = (currentLayout - 1) % layouts.length;
                }
                break;
            case R.id.llNext:
                // Saving already (the progress bar shows): an extra tap does nothing.
                if (llProgress.getVisibility() == View.VISIBLE) {
                    break;
                }
                // On the last page the index does not move on. It swaps the page dots for the
                // progress bar and starts saving.
                if (currentLayout == layouts.length - 1) {
                    llPoints.setVisibility(View.INVISIBLE);
                    llProgress.setVisibility(View.VISIBLE);
                    saveUserInfos();

                } else {
                    // The wrap never happens here because the last page is handled above; e.g. 2
                    // becomes 3.
                    currentLayout = (currentLayout + 1) % layouts.length;
                }
                break;
        }
        // Runs after every click, including the save branch, where it redraws the unchanged last
        // page.
        updateLayout();

    }

    private void updateLayout() {
        for (int i = 0; i < layouts.length; i++) {
            layouts[i].setVisibility(currentLayout == i ? View.VISIBLE : View.INVISIBLE);
        }
        ivBack.setBackground(drawables[currentLayout == 0 ? 0 : 1]);
    }

    private void saveUserInfos() {
        userinfos.setUserId(1);
        // Throws NumberFormatException if the text is not plain digits.
        int sportData = Integer.valueOf(tvStepValue.getText().toString());
        userinfos.setSportData(sportData);
        // For a text such as "8 часов 0 минут", both replacements give "8 0 ", the split yields
        // "8" and "0", and the sum is 8 * 60 + 0 = 480.
        String sleepText = tvSleepValue.getText().toString().replaceAll(" часов ", " ").replaceAll(" минут", " ");
        int sleepData = Integer.parseInt(sleepText.split(" ")[0]) * 60 + Integer.parseInt(sleepText.split(" ")[1]);
        userinfos.setSleepData(sleepData);
        // User id, name, day, month and height are fixed values; only gender, birth year, weight,
        // steps and sleep come from the wizard.
        userinfos.setUserName("Name");
        userinfos.setDay(1);
        userinfos.setMonth(1);
        userinfos.setYear(Integer.parseInt(tvBirthValue.getText().toString()));
        userinfos.setWeight(Integer.parseInt(tvWeightValue.getText().toString()));
        userinfos.setHeight(170);
        Devices.getDevice().setPersonOld(
                userinfos.getUserId(),
                userinfos.getUserName(),
                userinfos.getHeight(),
                userinfos.getWeight(),
                userinfos.getGender(),
                userinfos.getYear(),
                userinfos.getMonth(),
                userinfos.getDay(),
                userinfos.getSportData(),
                userinfos.getSleepData());
        Log.i("TEST_SETPERS", " saveUseInf:): " + Devices.getDevice().getPerson());
        Log.i("TEST_SETPERS", " saveUseInf:(old):" + Devices.getDevice().getPersonOld());

        // Raising the SET_PERSON flag before the config sync is what handleEventSettingProgress
        // waits on; its hidden report finishes the sign-up.
        Devices.getDevice().setSettingProgress(PulsePro.SET_PERSON, true);
        Devices.getDevice().setReturnCommand(12);

        PulsePro.getPulsePro().startSyncConfigInfo();
        Log.i("TEST_PERR", "saveUserInf per = " + Devices.getDevice().getPerson());
        Log.i("TEST_PERR", "saveUserInf old = " + Devices.getDevice().getPersonOld());

    }

    @Override
    public void handleEventSettingProgress(int idProgress, boolean isVisible) {

        // once: the person it queues lowers 31 again while this screen is still closing
        if (idProgress == PulsePro.SET_PERSON && !isFinishing()) {
            // A visible report is only logged; the hidden report sends the targets and person and
            // then leaves the screen.
            if (isVisible) {
                Log.i("TEST_SETPERS", "loading");
            } else {
                Log.i("TEST_SETPERS", "load finish");
                Devices.getDevice().setTargetOld(userinfos.getSportData(), userinfos.getSleepData());
                PulsePro.getPulsePro().setTarget();
                PulsePro.getPulsePro().setPerson();
                Devices.getDevice().setSettingProgress(PulsePro.SET_PERSON, true);
                // Posting delays goToActivity until this callback has returned, after the flag is
                // raised again.
                handlerGoActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("TEST_SETPERS", " ReUsActHandle:): " + Devices.getDevice().getPerson());
                        Log.i("TEST_SETPERS", " ReUsActHandle:(old):" + Devices.getDevice().getPersonOld());
                        Log.i("TEST_PERR", "handEvSetPr per = " + Devices.getDevice().getPerson());
                        Log.i("TEST_PERR", "handEvSetPr old = " + Devices.getDevice().getPersonOld());
                        goToActivity();
                    }
                });
            }

        }
    }


}
