/*
 * Covers the registration screen, from the scan list and bind through to home. The test checks the
 * Back button's limits, picks female, and drags each scale so the values differ from their
 * starting ones. It then finishes and taps Next again during saving to check that the config sync
 * command is not queued twice. Once home opens, it reads back from the bracelet the clock set by
 * the config sync, the person (gender, year, weight) and the step goal. The sleep goal is checked
 * in the device targets and in ProtocolUtils instead. The drag and draw helpers read each value
 * from the screen text, so the expected values are whatever the scales show after the drag.
 */
package com.valvitro.first;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.activity.MainHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Registration: sex, birth year, weight and goals; finishing syncs the config once, however often Next is tapped,
 * sends person and goals, opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void choicesReachTheBraceletAfterTheConfigSyncAndHomeOpens() throws Exception {
        Host host = new Host();
        host.launch("app", 100);
        Journey.toScanList(host);
        Journey.bind(host);
        Activity reg = host.current();
        // Back does nothing on the first page and goes back a page after it
        reg.findViewById(R.id.llBack).performClick();
        // Still on the first page: Back had no effect there.
        assertTrue(reg.findViewById(R.id.llResSex).isShown());
        next(host);
        reg.findViewById(R.id.llBack).performClick();
        assertTrue(reg.findViewById(R.id.llResSex).isShown());
        assertFalse(reg.findViewById(R.id.llRegBirth).isShown());
        reg.findViewById(R.id.llFemale).performClick();
        next(host);
        assertTrue(reg.findViewById(R.id.llRegBirth).isShown());
        String year = drag(host, R.id.svBirth, -80, R.id.tvBirthValue);
        next(host);
        String weight = drag(host, R.id.svWeight, 80, R.id.tvWeightValue);
        next(host);
        String steps = drag(host, R.id.svSteps, -80, R.id.tvStepValue);
        String sleep = drag(host, R.id.svSleep, -130, R.id.tvSleepValue);
        assertNotEquals("1985", year);
        assertNotEquals("70", weight);
        assertNotEquals("10000", steps);
        assertNotEquals("8 часов 0 минут", sleep);
        Bracelet bracelet = Bracelet.get();
        // No clock is set before finishing, so a clock found later must come from the config sync
        // that finishing starts.
        assertNull(bracelet.getSetting(ProtocolEvt.SET_CMD_TIME));

        next(host);
        assertTrue(reg.findViewById(R.id.llProgress).isShown());
        // Next again while saving: the config sync is not started again
        Journey.await(host, 5000, "config sync running", () -> !PulsePro.getPulsePro().getCommands().contains(PulsePro.START_SYNC_CONFIG_CMD));
        reg.findViewById(R.id.llNext).performClick();
        assertFalse(PulsePro.getPulsePro().getCommands().contains(PulsePro.START_SYNC_CONFIG_CMD));
        Journey.await(host, 30000, "home", () -> host.current() instanceof MainHomeActivity);
        // the config sync set the bracelet's clock; then the person and the step goal followed
        assertNotNull(bracelet.getSetting(ProtocolEvt.SET_CMD_TIME));
        JsonObject person = bracelet.getSetting(ProtocolEvt.SET_CMD_USER_INFO).getAsJsonObject();
        // Gender 1 follows from tapping the female option on the first page.
        assertEquals(1, person.get("gender").getAsInt());
        assertEquals(year, person.get("year").getAsString());
        assertEquals(weight, person.get("weight").getAsString());
        assertEquals(steps, bracelet.getSetting(ProtocolEvt.SET_CMD_SPORT_GOAL).getAsJsonObject().get("sport_step").getAsString());
        // The sleep text has the form "8 часов 0 минут", so index 0 holds the hours and index 2
        // the minutes. For example, "7 часов 30 минут" gives 7 * 60 + 30 = 450.
        String[] hm = sleep.split(" ");
        int sleepMinutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[2]);
        // The device's target array holds the sleep goal in minutes at index 1.
        assertEquals(sleepMinutes, Devices.getDevice().getTarget()[1]);
        assertEquals(sleepMinutes, ProtocolUtils.getInstance().getSleepgoal());
    }

    private static void next(Host host) {
        host.current().findViewById(R.id.llNext).performClick();
        // The short run lets the page switch take effect before the next lookup or tap.
        host.run(50);
    }

    /** A finger drags the scale by dx pixels; the screen draws it before and after (the host draws nothing); returns the value shown. */
    private static String drag(Host host, int scaleId, float dx, int valueId) {
        View scale = host.current().findViewById(scaleId);
        draw(scale);
        // Down at x 100, a move to 100 + dx and up at the same point, 10 ms apart. A negative dx
        // drags the scale to the left.
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 50, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 50, 0));
        draw(scale);
        // Lets any update posted by the gesture reach the value text before it is read.
        host.run(50);
        return ((TextView) host.current().findViewById(valueId)).getText().toString();
    }

    private static void draw(View view) {
        // The view must already be laid out: Bitmap.createBitmap throws for a zero width or
        // height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
