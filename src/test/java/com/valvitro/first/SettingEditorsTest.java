/*
 * Opens the home screen's settings tab and drives the long-sit, alarm and pulse-zone editors with
 * taps, time pickers and number pickers. Each editor is closed with OK, and the test waits for the
 * settings row to show the new value. It then reads back the JSON the bracelet received for that
 * command and checks it field by field. The helpers share the host field set at the start. Every
 * tap runs the host for 300 ms so the screen can react before the next lookup.
 */
package com.valvitro.first;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.valvitro.first.ui.activity.MainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;

/** Job 8: the long-sit reminder, the alarms and the pulse zones, edited from the settings tab, reach the bracelet with OK. */
@RunWith(RobolectricTestRunner.class)
public class SettingEditorsTest {
    /**
     * Set once by the test and read by every helper, so the helpers work only after toHome has
     * returned.
     */
    private Host host;

    @Test
    public void editorsSendWithOkAndRowsShowTheNewValues() throws Exception {
        host = Journey.toHome();
        click(R.id.rlSetting);

        click(R.id.llLong);
        click(R.id.scLongSit);
        // With the switch on, btn0 and btn2 give the repetitions 0b1011 (11) checked below: bit 0
        // is the on bit, and bits 1 and 3 are the two days tapped.
        click(R.id.btn0);
        click(R.id.btn2);
        click(R.id.rlStart);
        pickTime(9, 15);
        click(R.id.rlFinish);
        pickTime(18, 30);
        ((android.widget.SeekBar) host.current().findViewById(R.id.sbNotifyAcross)).setProgress(60 - 15);
        // The bar counts from 15 minutes: the progress of 45 set above becomes an interval of 45 +
        // 15 = 60, which both the row and the sent interval must show.
        click(R.id.llOk);
        awaitRow(R.id.tvSetLongCur, "60 мин");
        JsonObject longSit = Bracelet.get().getSetting(ProtocolEvt.SET_CMD_LONG_SIT).getAsJsonObject();
        // Times are compared as minutes since midnight, so 9:15 is 555 and 18:30 is 1110.
        assertEquals(9 * 60 + 15, longSit.get("startHour").getAsInt() * 60 + longSit.get("startMinute").getAsInt());
        assertEquals(18 * 60 + 30, longSit.get("endHour").getAsInt() * 60 + longSit.get("endMinute").getAsInt());
        assertEquals(60, longSit.get("interval").getAsInt());
        assertEquals(0b1011, longSit.get("repetitions").getAsInt()); // on, Monday, Wednesday

        click(R.id.llAlarm);
        // Three alarms become rows 0, 1 and 2. Deleting row 2 and switching row 1 off leaves two,
        // which is why exactly two are sent.
        click(R.id.rlAddAlarm);
        click(R.id.rlAddAlarm);
        click(R.id.rlAddAlarm);
        row(2).findViewById(R.id.btnDelete).performClick();
        host.run(100);
        row(1).findViewById(R.id.scOnOff).performClick();
        ListView alarms = (ListView) host.current().findViewById(R.id.lvAlarms);
        alarms.performItemClick(row(0), 0, 0);
        host.run(300);
        click(R.id.rlTypeNotif);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvTypeExercise).performClick();
        click(R.id.rlRepeat);
        Dialog repeat = ShadowDialog.getLatestDialog();
        // btn5 adds Saturday to the Monday-to-Friday days a new alarm starts with, as the second
        // alarm's 0b111110 shows. Back then closes the day dialog and keeps the choice.
        repeat.findViewById(R.id.btn5).performClick();
        repeat.onBackPressed();
        click(R.id.rlTime);
        pickTime(6, 45);
        // This OK closes the single-alarm editor and returns to the list, whose row 0 is checked
        // next; the second OK below sends the whole list.
        click(R.id.llOk);
        assertEquals("06:45", ((TextView) row(0).findViewById(R.id.tvClock)).getText().toString());
        assertEquals("Пн,Вт,Ср,Чт,Пт,Сб", ((TextView) row(0).findViewById(R.id.tvDays)).getText().toString());
        click(R.id.llOk);
        awaitRow(R.id.tvSetAlarmCur, "установлен");
        JsonArray sent = Bracelet.get().getSetting(ProtocolEvt.SET_CMD_ALARM).getAsJsonArray();
        assertEquals(2, sent.size());
        JsonObject first = sent.get(0).getAsJsonObject(), second = sent.get(1).getAsJsonObject();
        assertEquals(6 * 60 + 45, first.get("alarmHour").getAsInt() * 60 + first.get("alarmMinute").getAsInt());
        // The exercise type picked in the type dialog arrives as alarmType 2.
        assertEquals(2, first.get("alarmType").getAsInt());
        assertEquals(0b1111111, first.get("alarmRepetitions").getAsInt()); // on, Monday to Saturday
        assertEquals(0b111110, second.get("alarmRepetitions").getAsInt()); // off, Monday to Friday

        // six alarms, saved twice: each goes to its slot
        click(R.id.llAlarm);
        // Four more on top of the two already saved make six.
        for (int i = 0; i < 4; i++) {
            click(R.id.rlAddAlarm);
        }
        click(R.id.llOk);
        Journey.await(host, 20000, "six alarms", () -> alarms().size() == 6);
        click(R.id.llAlarm);
        row(0).findViewById(R.id.scOnOff).performClick();
        host.run(100);
        click(R.id.llOk);
        // Switching row 0 off clears only bit 0: 0b1111111 (127) becomes 0b1111110 (126), and the
        // days are kept.
        Journey.await(host, 20000, "first alarm off", () -> alarms().get(0).getAsJsonObject().get("alarmRepetitions").getAsInt() == 0b1111110);
        // The count staying at six shows that the second save overwrote the slots instead of
        // adding to them.
        assertEquals(6, alarms().size());

        click(R.id.llPulse);
        click(R.id.scSetMaxPulse);
        click(R.id.tvMaxPulseVal);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker1)).setValue(180);
        // llSet confirms the number picker, and the three zone texts are recomputed from the
        // maximum of 180. For example, the strong zone is 153, which is 85 % of 180.
        picker.findViewById(R.id.llSet).performClick();
        String shown = text(R.id.tvFatNumber) + " " + text(R.id.tvCardioNumber) + " " + text(R.id.tvStrongNumber);
        assertEquals("153", text(R.id.tvStrongNumber));
        click(R.id.llOk);
        awaitRow(R.id.tvSetPulseCur, "180");
        JsonObject zones = Bracelet.get().getSetting(ProtocolEvt.SET_HEART_RATE_INTERVAL).getAsJsonObject();
        // JsonElement.toString of a number gives its digits, so the three sent thresholds joined
        // by spaces must equal the three texts the screen showed.
        assertEquals(shown, zones.get("burnFatThreshold") + " " + zones.get("aerobicThreshold") + " " + zones.get("limintThreshold"));
        assertEquals(180, zones.get("maxValue").getAsInt());
    }

    /**
     * Reads the latest alarm list the bracelet received; the waits call it repeatedly to poll for
     * the saved list.
     */
    private static JsonArray alarms() {
        return Bracelet.get().getSetting(ProtocolEvt.SET_CMD_ALARM).getAsJsonArray();
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
        // 300 ms lets a started screen or dialog appear before the next lookup on host.current().
        host.run(300);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private android.view.View row(int position) {
        // getChildAt counts visible children, so it matches the adapter position only while the
        // list is not scrolled.
        return ((ListView) host.current().findViewById(R.id.lvAlarms)).getChildAt(position);
    }

    /** Sets the time on the picker dialog the screen opened and presses its OK. */
    private void pickTime(int hour, int minute) {
        // Takes the newest dialog, so a time row must have been clicked just before; the cast
        // fails if some other dialog opened after it.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    private void awaitRow(int id, String shown) {
        // Waits up to 20 s for the home screen to be in front with the row shown and holding the
        // expected text; the text is read only after the first two checks pass.
        Journey.await(host, 20000, "settings row " + shown, () -> host.current() instanceof MainHomeActivity
                && host.current().findViewById(id).isShown() && text(id).equals(shown));
    }
}
