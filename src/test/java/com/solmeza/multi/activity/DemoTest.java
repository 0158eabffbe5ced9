package com.solmeza.multi.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitro.first.R;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.*;

/**
 * The SDK's demo as a user runs it from its own launcher entry: the list finds the bracelet, binding opens
 * TestActivity, and its function-table button gets the bracelet's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void listBindAndAskTheFunctionTable() throws Exception {
        Host host = new Host();
        Activity list = host.launch("demo", 500);
        assertTrue(list instanceof MainActivity);
        ListView devices = list.findViewById(R.id.lv_devices);
        // The bracelet shows up only after a scan, so the row count is polled.
        waitFor(host, () -> devices.getCount() > 0);
        // the user looks away (the list is paused) and comes back before binding: the bind must still reach the list
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(list);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(list);
        waitFor(host, () -> devices.getCount() > 0);
        assertEquals(View.VISIBLE, devices.getVisibility());
        // Exactly one row is expected, and it shows the bracelet's name.
        assertEquals(1, devices.getCount());
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(Bracelet.get().getName(), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        View bind = list.findViewById(R.id.btn_bound);
        // The bind button stays hidden until a row is clicked.
        assertEquals(View.GONE, bind.getVisibility());
        devices.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, bind.getVisibility());
        bind.performClick();
        // waitFor returns quietly on timeout, so the assertion below names the screen that was
        // actually reached.
        waitFor(host, () -> host.current() instanceof TestActivity);
        assertTrue("bound screen: " + host.current(), host.current() instanceof TestActivity);
        // The toast's exact text is compared, so any change to the demo's string fails this line.
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(Bracelet.get().getBoundTo());
        // Binding closes the list screen.
        assertTrue(list.isFinishing());

        Activity test = host.current();
        // Earlier log lines are cleared, so only the answer to this click can satisfy the check.
        ShadowLog.clear();
        test.findViewById(R.id.btn_scan).performClick();
        waitFor(host, () -> logged("CallBackFuncTable functable = "));
        assertTrue(logged("CallBackFuncTable functable = "));
        test.findViewById(R.id.btn_reset).performClick();
        // There is no wait here: this log line must already be written when the click returns.
        assertTrue(logged("function10"));
    }

    /** Lets the host run until the condition holds, at most 8 s (the demo's scan time). */
    private static void waitFor(Host host, BooleanSupplier condition) {
        // 80 polls of 100 ms give at most 8 s. Timing out does not fail the test; the caller's
        // assertion does.
        for (int i = 0; i < 80 && !condition.getAsBoolean(); i++) {
            host.run(100);
        }
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any log item of any tag matches if its message contains the text.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
