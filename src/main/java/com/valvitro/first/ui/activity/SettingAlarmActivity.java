/*
 * Lets the user edit the device's alarm list on a working copy, built by deep-copying
 * Devices.getDevice().getAlarm(), shown through AlarmAdapter and also handed to Devices as the
 * alarm buffer. The add row appends a preset alarm, removeAlarm drops one, and tapping a row opens
 * SetCurrentAlarmActivity with that row's index, refreshing the list when it returns data. OK
 * hands the working copy to Devices.setAlarmOld, clears the buffer and returns RESULT_OK tagged
 * with PulsePro.SET_ALARM, while Back returns RESULT_CANCELED without writing anything. The list
 * is capped at 10: at that size the add row is hidden and the limit text shown.
 */
package com.valvitro.first.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.adapter.AlarmAdapter;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.solmeza.multi.entity.Alarm;

import java.util.ArrayList;
import java.util.List;

public class SettingAlarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private LinearLayout llBack;
    private LinearLayout llOk;
    private RelativeLayout rlAddAlarm;
    private ListView lvAlarms;
    private AlarmAdapter adapter;
    public static final String NUM_ALARM = "numAlarm";
    private List<Boolean> onOffs = new ArrayList<>();
    /**
     * Working copy that every edit on this screen goes to; the device's own list is written only
     * when OK is pressed.
     */
    private List<Alarm> oldAlarm;
    private TextView tvMaxCountAlarms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_alarm);
        init();
        addListener();
    }

    private void init () {
        initHeader();
        List<Alarm> alarm = Devices.getDevice().getAlarm();
        // A null list from the device becomes an empty copy, so later size checks never see null.
        oldAlarm = cloneAlarm(alarm);
        rlAddAlarm = (RelativeLayout) findViewById(R.id.rlAddAlarm);

        lvAlarms = (ListView) findViewById(R.id.lvAlarms);
        adapter = new AlarmAdapter(this, this, oldAlarm);
        lvAlarms.setAdapter(adapter);
        tvMaxCountAlarms = findViewAndSetTypeder(R.id.tvMaxCountAlarms);
        findViewAndSetTypeder(R.id.tvAddAlram);
        // Both visibilities key off the same threshold, so exactly one of the limit text and the
        // add row is visible: 9 alarms shows the add row, 10 hides it.
        tvMaxCountAlarms.setVisibility(oldAlarm.size() >= 10 ? View.VISIBLE : View.INVISIBLE);
        rlAddAlarm.setVisibility(oldAlarm.size() >= 10 ? View.INVISIBLE : View.VISIBLE);
        Devices.getDevice().setAlarmBuffer(oldAlarm);
    }

    private void initHeader() {
        TextView tvlabel = findViewAndSetTypeder(R.id.tvlabel);
        tvlabel.setText(getResources().getString(R.string.text_set_alarm));
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    private void addListener() {
        llBack.setOnClickListener(this);
        llOk.setOnClickListener(this);
        rlAddAlarm.setOnClickListener(this);
        lvAlarms.setOnItemClickListener(this);
    }

    /**
     * Builds new Alarm objects field by field and clones each week array, so toggling days in the
     * copy leaves the originals untouched.
     */
    private List<Alarm> cloneAlarm (List<Alarm> alarms) {
        List<Alarm> clone = null;
        if (alarms == null) {
            clone = new ArrayList<>();
        } else {
            clone = new ArrayList<>();
            for (Alarm alarmOrigin : alarms) {
                Alarm alarm = new Alarm();
                alarm.setOff_on(alarmOrigin.isOff_on());
                alarm.setWeek(alarmOrigin.getWeek().clone());
                alarm.setAlarmHour(alarmOrigin.getAlarmHour());
                alarm.setAlarmMinute(alarmOrigin.getAlarmMinute());
                alarm.setAlarmType(alarmOrigin.getAlarmType());
                clone.add(alarm);
            }
        }
        return clone;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack :
                // Cancelling leaves the device's alarm list as it was, because only the copy was
                // edited.
                Log.i("TEST_ALARM", "BACK " + oldAlarm.size());
                Intent intentBack = new Intent();
                setResult(RESULT_CANCELED, intentBack);
                this.finish();
                break;
            case R.id.llOk :
                Log.i("TEST_ALARM", "OK " + oldAlarm.size());
                Devices.getDevice().setAlarmOld(oldAlarm);
                Devices.getDevice().setAlarmBuffer(null);
                Intent intentSave = new Intent();
                intentSave.putExtra(PulsePro.SETTINGS_RES, PulsePro.SET_ALARM);
                setResult(RESULT_OK, intentSave);
                this.finish();
                break;
            case R.id.rlAddAlarm :
                Log.i("TEST_ALARM", "ADD " + oldAlarm.size());
                // Snapshots each current alarm's on/off state and appends true for the alarm about
                // to be added, so the snapshot has one more entry than the list. With two alarms
                // that are off and on, it becomes [false, true, true].
                onOffs.clear();
                for (Alarm alarm : oldAlarm) {
                    onOffs.add(alarm.isOff_on());
                }
                onOffs.add(true);
                Devices.getDevice().setAlarmBuffer(oldAlarm);
                addAlarm();
                break;
        }
    }

    /**
     * Appends an alarm preset to 07:30, switched on, type 0, with the first five week flags set
     * and the last two cleared. It then reapplies the onOffs snapshot by index. This relies on the
     * click handler having filled onOffs with exactly size + 1 entries; otherwise onOffs.get(i)
     * throws.
     */
    private void addAlarm() {
        Alarm alarm = new Alarm();
        alarm.setOff_on(true);
        alarm.setWeek(new boolean[]{true, true, true, true, true, false, false});
        alarm.setAlarmHour(7);
        alarm.setAlarmMinute(30);
        alarm.setAlarmType(0);
        oldAlarm.add(alarm);
        for (int i = 0; i < oldAlarm.size(); i++) {
            oldAlarm.get(i).setOff_on(onOffs.get(i));
        }
        adapter.notifyDataSetChanged();
        tvMaxCountAlarms.setVisibility(oldAlarm.size() >= 10 ? View.VISIBLE : View.INVISIBLE);
        rlAddAlarm.setVisibility(oldAlarm.size() >= 10 ? View.INVISIBLE : View.VISIBLE);
    }

    public List<Alarm> getOldAlarm() {
        return oldAlarm;
    }

    /**
     * Removes the entry at pos from the working copy and reapplies the 10-alarm limit, so the add
     * row reappears once the count drops to 9.
     */
    public void removeAlarm(int pos) {
        oldAlarm.remove(pos);
        adapter.notifyDataSetChanged();
        tvMaxCountAlarms.setVisibility(oldAlarm.size() >= 10 ? View.VISIBLE : View.INVISIBLE);
        rlAddAlarm.setVisibility(oldAlarm.size() >= 10 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SetCurrentAlarmActivity.class);
        // The row index identifies which alarm in the list the next screen works on; request code
        // 1 is the only code this screen starts with.
        intent.putExtra(NUM_ALARM, position);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data triggers a redraw, whatever its request or result code.
        if (data != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
