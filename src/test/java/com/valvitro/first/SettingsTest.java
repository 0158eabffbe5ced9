package com.valvitro.first;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: the settings tab shows the battery; each switch goes to the bracelet, shows progress and settles to its answer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Host host;

    @Test
    public void switchesGoToTheBraceletAndSettleToItsAnswer() throws Exception {
        host = Journey.toHome();
        host.current().findViewById(R.id.rlSetting).performClick();
        host.run(300);
        // The bracelet's battery value followed by " %".
        assertEquals(Bracelet.get().getBattery() + " %", ((TextView) host.current().findViewById(R.id.tvBattery)).getText().toString());

        assertTrue(toggle(R.id.scSetHand, R.id.pbSetHand));
        assertTrue(sent(ProtocolEvt.SET_UP_HAND_GESTURE).get("onOff").getAsBoolean() == checked(R.id.scSetHand));
        assertTrue(toggle(R.id.scSetLost, R.id.pbSetLost));
        // Lost-find is sent as mode 2 when on and 0 when off.
        assertEquals(checked(R.id.scSetLost) ? 2 : 0, sent(ProtocolEvt.SET_CMD_LOST_FIND).get("mode").getAsInt());
        assertTrue(toggle(R.id.scSetFind, R.id.pbSetFind));
        assertTrue(sent(ProtocolEvt.SET_CMD_FIND_PHONE).get("onOff").getAsBoolean() == checked(R.id.scSetFind));
        assertTrue(toggle(R.id.scSetDisplay, R.id.pbSetDisplay));
        // on is the vertical screen (mode 2), as the row says
        assertEquals("Вертикальный экран", ((TextView) host.current().findViewById(R.id.tvSetDisplay)).getText().toString());
        assertEquals(checked(R.id.scSetDisplay) ? 2 : 1, sent(ProtocolEvt.SET_CMD_DISPLAY_MODE).get("mode").getAsInt());
        // the call and SMS notices are the phone's: the SDK keeps them and the phone forwards by them
        assertTrue(toggle(R.id.scSetCall, R.id.pbSetCall));
        assertTrue(ProtocolUtils.getInstance().getNotice().getCallonOff() == checked(R.id.scSetCall));
        assertTrue(toggle(R.id.scSetSms, R.id.pbSetSms));
        assertTrue(ProtocolUtils.getInstance().getNotice().getMsgonOff() == checked(R.id.scSetSms));
    }

    /** Taps the switch; while it is on its way the progress takes its place; returns whether it settled flipped. */
    private boolean toggle(int switchId, int progressId) {
        // Kept so the wait looks at this screen even if another comes to the front.
        Activity home = host.current();
        CompoundButton sw = (CompoundButton) home.findViewById(switchId);
        boolean before = sw.isChecked();
        sw.performClick();
        // Checked at once, before host.run, while the answer is still out.
        assertTrue(home.findViewById(progressId).isShown() && !sw.isShown());
        // Up to 20 s for the answer: the switch back and the progress gone.
        Journey.await(host, 20000, "switch settled", () -> sw.isShown() && !home.findViewById(progressId).isShown());
        // True only if the answer left the switch flipped; each call above expects that.
        return sw.isChecked() != before;
    }

    private boolean checked(int id) {
        return ((CompoundButton) host.current().findViewById(id)).isChecked();
    }

    private static JsonObject sent(ProtocolEvt type) {
        return Bracelet.get().getSetting(type).getAsJsonObject();
    }

}
