/*
 * Walks the user tab through its three screens: targets set by dragging scales, personal data with
 * an avatar from the camera or the gallery, and the system screen with units and a bracelet
 * restart. Each screen is opened from the tab, edited, and closed with OK or Back. The test then
 * waits on the shared device model and reads what the bracelet received. The static helpers take
 * the host as a parameter. A separately built person screen checks that a camera result survives
 * the screen being recreated.
 */
package com.valvitro.first;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.valvitro.first.model.Devices;
import com.valvitro.first.ui.activity.MainHomeActivity;
import com.valvitro.first.ui.activity.user.PersonActivity;
import com.valvitro.first.ui.activity.user.SystemActivity;
import com.valvitro.first.ui.activity.user.TargetActivity;
import com.valvitro.first.ui.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the user tab's targets, personal data with the avatar photo, and system screen. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    /** A finger drags the scale by dx pixels; the screen then draws it (1350 px wide: 35 px a step mark, 55 for sleep). */
    private static void drag(View scale, float dx) {
        // Drawing first lets the scale work at 1350 px before the touches, as it would on screen.
        // The draw after the lift lets it show the value it snapped to; the scale test likewise
        // reads the value only after a draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1350, 100, Bitmap.Config.ARGB_8888));
        scale.draw(canvas);
        long t = SystemClock.uptimeMillis();
        // Pressed at x 600, halfway down; a negative dx drags left and raises the value.
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 50, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 600 + dx, 50, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 600 + dx, 50, 0));
        scale.draw(canvas);
    }

    /**
     * Waits up to 5 s for the opened screen to be in front and returns it, so callers get the new
     * activity rather than home.
     */
    private static Activity open(Host host, View tab, int row, Class<?> screen) {
        tab.findViewById(row).performClick();
        Journey.await(host, 5000, screen.getSimpleName(), () -> screen.isInstance(host.current()));
        return host.current();
    }

    /**
     * Returns the home activity after OK, because the later steps look up views on it.
     */
    private static Activity ok(Host host, Activity screen) {
        screen.findViewById(R.id.llOk).performClick();
        Journey.await(host, 5000, "back home", () -> host.current() instanceof MainHomeActivity);
        return host.current();
    }

    /**
     * Opens the row's number-picker dialog, sets the value and confirms with llSet; the dialog
     * must be the newest one open.
     */
    private static void pick(Host host, View row, int value) {
        row.performClick();
        host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker1)).setValue(value);
        dialog.findViewById(R.id.llSet).performClick();
    }

    @Test
    public void targetsPersonAvatarAndSystemReachTheBraceletAndTheTab() throws Exception {
        Host host = Journey.toHome();
        host.run(2000); // the registration screen's last answers settle
        Activity home = host.current();
        home.findViewById(R.id.rlUser).performClick();
        host.run(300);
        View tab = home.findViewById(R.id.mainWindow);

        // Back leaves the targets as they were
        Activity target = open(host, tab, R.id.rlTarget, TargetActivity.class);
        // -700 px is 20 marks of 35 px, which Back must throw away: the target and the sent goal
        // both stay at 10000.
        drag(target.findViewById(R.id.svSteps), -700);
        target.findViewById(R.id.llBack).performClick();
        Journey.await(host, 5000, "back home", () -> host.current() instanceof MainHomeActivity);
        assertEquals(10000, Devices.getDevice().getTarget()[0]);
        assertEquals(10000, Bracelet.get().getSetting(ProtocolEvt.SET_CMD_SPORT_GOAL).getAsJsonObject().get("sport_step").getAsInt());

        // targets: 10 000 steps + 1000, 8 h of sleep - 20 min
        target = open(host, tab, R.id.rlTarget, TargetActivity.class);
        // -350 px is 10 marks, which raises the steps from 10000 to 11000, so a mark is 100 steps.
        // On the sleep scale, 110 px to the right is 2 marks of 55 px, lowering 480 minutes to
        // 460, so a mark there is 10 minutes.
        drag(target.findViewById(R.id.svSteps), -350);
        drag(target.findViewById(R.id.svSleep), 110);
        assertEquals("7 часов 40 минут", ((TextView) target.findViewById(R.id.tvSleepValue)).getText().toString());
        home = ok(host, target);
        // Waits until getSettingProgress(30) turns false before reading what the bracelet got.
        Journey.await(host, 10000, "goal sent", () -> !Devices.getDevice().getSettingProgress(30));
        JsonObject goal = Bracelet.get().getSetting(ProtocolEvt.SET_CMD_SPORT_GOAL).getAsJsonObject();
        assertEquals(11000, goal.get("sport_step").getAsInt());
        assertEquals(11000, Devices.getDevice().getTarget()[0]);
        assertEquals(460, Devices.getDevice().getTarget()[1]);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ivPTarget).getVisibility());

        // personal data sent before any avatar is chosen leaves no thread of the tab waiting for one
        home = ok(host, open(host, tab, R.id.rlPerson, PersonActivity.class));
        Journey.await(host, 10000, "person sent", () -> !Devices.getDevice().getSettingProgress(31));
        // Scans the stack of every live thread. startsWith also matches UserFragment's inner and
        // anonymous classes, whose names carry a $ suffix.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                assertFalse(thread.getName(), frame.getClassName().startsWith(UserFragment.class.getName()));
            }
        }

        // personal data and the avatar photo from the camera
        Activity person = open(host, tab, R.id.rlPerson, PersonActivity.class);
        ((EditText) person.findViewById(R.id.etName)).setText("Vera");
        person.findViewById(R.id.rlSex).performClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvFemale).performClick();
        person.findViewById(R.id.rlDate).performClick();
        host.run(100);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 arrives at the bracelet as month 5, and the
        // reopened screen shows 17 - 5 - 1990.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pick(host, person.findViewById(R.id.rlHeight), 182);
        pick(host, person.findViewById(R.id.rlWeight), 64);
        person.findViewById(R.id.ivSettingUser).performClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMakePhoto).performClick();
        host.run(300);
        Bitmap shown = ((BitmapDrawable) ((ImageView) person.findViewById(R.id.ivSettingAvatar)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(120, shown.getHeight());
        home = ok(host, person);
        Journey.await(host, 10000, "person sent", () -> !Devices.getDevice().getSettingProgress(31));
        JsonObject user = Bracelet.get().getSetting(ProtocolEvt.SET_CMD_USER_INFO).getAsJsonObject();
        assertEquals("Vera", user.get("userName").getAsString());
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals(182, user.get("height").getAsInt());
        assertEquals(64, user.get("weight").getAsInt());
        assertEquals(1990, user.get("year").getAsInt());
        assertEquals(5, user.get("month").getAsInt());
        assertEquals(17, user.get("day").getAsInt());
        // the person's record keeps the goals
        assertEquals(11000, ProtocolUtils.getInstance().getSportGoal());
        assertEquals(460, ProtocolUtils.getInstance().getSleepgoal());
        // Gives the tab time to reload the name and avatar after returning home.
        host.run(500);
        assertEquals("Vera", ((TextView) tab.findViewById(R.id.tvUserName)).getText().toString());
        ImageView avatar = tab.findViewById(R.id.ivUser);
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap onTab = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        assertEquals(120, onTab.getWidth());
        // The centre pixels match, so the tab shows the picture that was chosen, not just one of
        // the same size.
        assertEquals(shown.getPixel(60, 60), onTab.getPixel(60, 60));

        // reopened, it shows the birth date as set; an avatar from the gallery (100 x 100, a quarter)
        person = open(host, tab, R.id.rlPerson, PersonActivity.class);
        assertEquals("17 - 5 - 1990", ((TextView) person.findViewById(R.id.tvDate)).getText().toString());
        person.findViewById(R.id.ivSettingUser).performClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenGalery).performClick();
        host.run(300);
        ok(host, person);
        host.run(500);
        // avatar is the tab's ImageView found earlier, so this check also shows that the tab
        // updates that same view.
        assertEquals(25, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // the person screen made anew while the camera app was open still takes its photo
        ActivityController<PersonActivity> again = Robolectric.buildActivity(PersonActivity.class).setup();
        again.get().findViewById(R.id.ivSettingUser).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMakePhoto).performClick();
        // The camera request is taken before the activity is recreated, so its intent can be
        // answered on the new instance.
        ShadowActivity.IntentForResult capture = shadowOf(again.get()).getNextStartedActivityForResult();
        shadowOf(again.get().getApplication()).getNextStartedActivity();
        again.recreate();
        // The 160 by 120 result shows as 120 wide, so the recreated screen both receives the photo
        // and scales it.
        shadowOf(again.get()).receiveResult(capture.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        assertEquals(120, ((BitmapDrawable) ((ImageView) again.get().findViewById(R.id.ivSettingAvatar)).getDrawable()).getBitmap().getWidth());
        // Tears the separately built screen down so it does not outlive the test.
        again.pause().stop().destroy();

        // units: imperial, as the bracelet last had them; the dialog's metric choice is shown and handed on at OK
        ProtocolUtils.getInstance().setUnitToDb(Constants.BRITISH);
        Devices.getDevice().setUnit(ProtocolUtils.getInstance().getUnits());

        // system: the units shown; the bracelet restarts and the app connects to it again
        Activity system = open(host, tab, R.id.rlSystem, SystemActivity.class);
        assertEquals(system.getString(R.string.mils), ((TextView) system.findViewById(R.id.tvSetUnitCur)).getText().toString());
        system.findViewById(R.id.rlSetLong).performClick();
        host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvMetrs).performClick();
        assertEquals(system.getString(R.string.metrs), ((TextView) system.findViewById(R.id.tvSetUnitCur)).getText().toString());
        system.findViewById(R.id.rlSetRebind).performClick();
        host.run(100);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the restart first drops the connection, waited for up to 5 s. The app must
        // then reconnect and reach Devices.DONE within 30 s.
        Journey.await(host, 5000, "bracelet restarting", () -> !Bracelet.get().isConnected());
        Journey.await(host, 30000, "connected again", () -> Bracelet.get().isConnected()
                && Devices.getDevice().getStateConnect() == Devices.DONE);
        assertTrue(ShadowToast.showedToast("Устройство перезагружено"));
        ok(host, system);
        // The metric choice is handed on only at OK, and it shows up as the old-unit mode after
        // returning home.
        assertEquals(Constants.METRIC, Devices.getDevice().getUnitOld().getMode());
    }
}
