/*
 * Checks four rules of the settings tab in one session. Back from an editor sends nothing, the
 * alarm list stops at ten, pulse zones switched off are sent as zeros, and a switch the bracelet
 * never confirms returns to its old state. Each rule compares the screen and the bracelet's last
 * received setting before and after the action.
 */
package com.valvitro.first;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.valvitro.first.ui.activity.MainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Objects;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules jobs 7 and 8 rest on: Back sends nothing, ten alarms at most, zones off send zeros, a change the bracelet never takes settles back. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {
    private Host host;

    @Test
    public void backDiscardsAlarmLimitZonesOffAndUntakenSwitch() throws Exception {
        host = Journey.toHome();
        click(R.id.rlSetting);
        String longRow = text(R.id.tvSetLongCur);
        // Captured before any editing. Objects.equals below also passes when both values are null,
        // as when nothing was ever sent.
        JsonElement longSent = Bracelet.get().getSetting(ProtocolEvt.SET_CMD_LONG_SIT);

        click(R.id.llLong);
        click(R.id.scLongSit);
        click(R.id.llBack);
        assertTrue(host.current() instanceof MainHomeActivity);
        assertEquals(longRow, text(R.id.tvSetLongCur));
        assertTrue(Objects.equals(longSent, Bracelet.get().getSetting(ProtocolEvt.SET_CMD_LONG_SIT)));

        click(R.id.llAlarm);
        // Stops early if the add row hides; the assertions then check that the count still reached
        // ten.
        for (int i = 0; i < 10 && host.current().findViewById(R.id.rlAddAlarm).isShown(); i++) {
            click(R.id.rlAddAlarm);
        }
        assertEquals(10, ((android.widget.ListView) host.current().findViewById(R.id.lvAlarms)).getCount());
        assertFalse(host.current().findViewById(R.id.rlAddAlarm).isShown());
        assertTrue(host.current().findViewById(R.id.tvMaxCountAlarms).isShown());
        // Back leaves the alarm editor so that the pulse editor can be opened from home.
        click(R.id.llBack);

        click(R.id.llPulse);
        click(R.id.scSetMaxPulse);
        // Two taps leave the switch as it started; the sent zones and the row text then show that
        // it ends off.
        click(R.id.scSetMaxPulse);
        click(R.id.llOk);
        Journey.await(host, 20000, "zones sent", () -> Bracelet.get().getSetting(ProtocolEvt.SET_HEART_RATE_INTERVAL) != null
                && host.current().findViewById(R.id.tvSetPulseCur).isShown());
        JsonObject zones = Bracelet.get().getSetting(ProtocolEvt.SET_HEART_RATE_INTERVAL).getAsJsonObject();
        // maxValue, the limit threshold and the fat-burn threshold must add up to zero.
        assertEquals(0, zones.get("maxValue").getAsInt() + zones.get("limintThreshold").getAsInt() + zones.get("burnFatThreshold").getAsInt());
        assertEquals("выкл.", text(R.id.tvSetPulseCur));

        // the bracelet walks away as find-phone is switched on: the switch settles back to what it holds
        CompoundButton find = (CompoundButton) host.current().findViewById(R.id.scSetFind);
        JsonElement findSent = Bracelet.get().getSetting(ProtocolEvt.SET_CMD_FIND_PHONE);
        boolean before = find.isChecked();
        find.performClick();
        // Taken out of range right after the tap, so the change never reaches the bracelet.
        Bracelet.get().setInRange(false);
        // The bracelet gives no answer, so the progress may stay for a long time; the wait allows
        // up to 40 s.
        Journey.await(host, 40000, "find-phone settled", () -> !host.current().findViewById(R.id.pbSetFind).isShown());
        assertEquals(before, find.isChecked());
        assertTrue(Objects.equals(findSent, Bracelet.get().getSetting(ProtocolEvt.SET_CMD_FIND_PHONE)));
    }

    private void click(int id) {
        host.current().findViewById(id).performClick();
        host.run(300);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }
}
