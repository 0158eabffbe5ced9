/*
 * Binds a list of Alarm entities to list rows built from item_alarm, showing each alarm's
 * zero-padded time, its active weekday names, a type label and an on/off switch image. Row views
 * are recycled, and a ViewAlarm holder stored in each row's tag caches its child views. The
 * per-row click handlers call back into SettingAlarmActivity. The switch writes the new state into
 * getOldAlarm() at the same position, and delete calls removeAlarm and then refreshes the list.
 */
package com.valvitro.first.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitro.first.R;
import com.valvitro.first.ui.activity.SettingAlarmActivity;
import com.solmeza.multi.entity.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Alarm> entities;
    /**
     * Holder for the row being bound; getView reassigns it on every call, so it only refers to the
     * current row while that call runs.
     */
    private ViewAlarm alarm;
    /**
     * Localized day names indexed 0 to 6, matched by position with the boolean array returned by
     * Alarm.getWeek().
     */
    private String[] week=new String[7];
    private Context context;
    private SettingAlarmActivity alarmActivity;


    public AlarmAdapter(SettingAlarmActivity activity, Context context, List<Alarm> entities){
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.entities = entities==null?new ArrayList<Alarm>():entities;
        inflater = LayoutInflater.from(context);
        this.context=context;
        alarmActivity=activity;
        week[0] =activity.getResources().getString(R.string.text_day_0);
        week[1] = activity.getResources().getString(R.string.text_day_1);
        week[2] = activity.getResources().getString(R.string.text_day_2);
        week[3] = activity.getResources().getString(R.string.text_day_3);
        week[4] = activity.getResources().getString(R.string.text_day_4);
        week[5] = activity.getResources().getString(R.string.text_day_5);
        week[6] = activity.getResources().getString(R.string.text_day_6);
    }
    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it shifts for later rows after a removal.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.i("TEST_ALARM","pos: "+i);
        alarm=null;
        // A null view means nothing can be recycled: inflate a row, look up its children once and
        // keep them in the tag so recycled rows skip findViewById.
        if(view==null){
            view=inflater.inflate(R.layout.item_alarm, null);
            alarm = new ViewAlarm();
            alarm.rlAlarm= (RelativeLayout) view.findViewById(R.id.lvAlarm);
            alarm.tvClock = (TextView) view.findViewById(R.id.tvClock);
            alarm.tvDays = (TextView) view.findViewById(R.id.tvDays);
            alarm.scOnOff = (ImageView) view.findViewById(R.id.scOnOff);
            alarm.tvType = (TextView) view.findViewById(R.id.tvType);
            alarmActivity.setTypeface(alarm.tvDays);
            alarmActivity.setTypeface(alarm.tvClock);
            alarmActivity.setTypeface(alarm.tvType);
            alarm.llOnOff =(LinearLayout) view.findViewById(R.id.llOnOff);
            alarm.btnDelete=(LinearLayout) view.findViewById(R.id.btnDelete);
            view.setTag(alarm);
        }else {
            alarm = (ViewAlarm) view.getTag();
        }


        alarm.scOnOff.setBackground(entities.get(i).isOff_on()?
                context.getResources().getDrawable(R.drawable.switch_day_on):
                context.getResources().getDrawable(R.drawable.switch_day_off));
        // Values below 10 get a leading zero, e.g. hour 7 and minute 5 become "07:05", while 12
        // and 30 stay "12:30".
        String hour = entities.get(i).getAlarmHour()+"";
        String min = entities.get(i).getAlarmMinute()+"";
        hour = (hour.length() == 1 ? "0" : "")+""+hour;
        min = (min.length() == 1 ? "0" : "")+""+min;
        alarm.tvClock.setText(hour + ":" + min);
        StringBuffer stringBuffer= new StringBuffer();
        boolean[] weeks= entities.get(i).getWeek();
        // Each true entry adds the day name at the same index plus a comma, e.g. true at 0 and 2
        // gives "name0,name2," before trimming.
        for (int day = 0; day < weeks.length; day++) {
            stringBuffer.append(weeks[day]?week[day]+",":"");
        }
        // The length check avoids substring(0, -1) when no day is set; otherwise the trailing
        // comma is cut.
        alarm.tvDays.setText(stringBuffer.length()==0?"":stringBuffer.substring(0,stringBuffer.length()-1));
        // The listener is replaced on every bind, so a recycled row acts on its current position
        // i, not the one it was created for.
        alarm.scOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the inverse of the entity's flag; only the image is redrawn
                // here, with no notifyDataSetChanged.
                boolean flag = !entities.get(i).isOff_on();
                view.setBackground(flag?
                        context.getResources().getDrawable(R.drawable.switch_day_on):
                        context.getResources().getDrawable(R.drawable.switch_day_off));
                alarmActivity.getOldAlarm().get(i).setOff_on(flag);
            }
        });
        String textType="";

        // Only codes 0, 2, 3 and 7 have labels; any other code leaves textType empty, which also
        // clears text left on a recycled row.
        switch (entities.get(i).getAlarmType()){
            case 0:
                textType=alarmActivity.getResources().getString(R.string.textUp);
                break;
            case 2:
                textType=alarmActivity.getResources().getString(R.string.textTraining);
                break;
            case 3:
                textType=alarmActivity.getResources().getString(R.string.textMedic);
                break;
            case 7:
                textType=alarmActivity.getResources().getString(R.string.textSetUser);
                break;

        }
        alarm.tvType.setText(textType);
        alarm.tvType.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        alarm.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal goes through the activity, and notifyDataSetChanged then makes the list
                // rebind every visible row.
                alarmActivity.removeAlarm(i);
                notifyDataSetChanged();
            }
        });
        return view;
    }
    class ViewAlarm{
        private RelativeLayout rlAlarm;
        private ImageView ivAlarm;
        private TextView tvClock,tvType,tvDays;
        private ImageView scOnOff;
        private LinearLayout llOnOff,btnDelete;
    }
    }
