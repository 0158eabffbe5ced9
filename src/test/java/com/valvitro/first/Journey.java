package com.valvitro.first;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.ui.activity.MainHomeActivity;
import com.valvitro.first.ui.activity.RegisterUserActivity;
import com.valvitro.first.ui.activity.ScanDeviceActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import host.Host;

import static org.robolectric.Shadows.shadowOf;

/** What a user does from the app's start: scan, pick the bracelet, bind, register, arrive home connected and synced. */
public class Journey {

    /** Runs the host in short steps until the condition holds; fails after the given time. */
    public static void await(Host host, long millis, String what, BooleanSupplier done) {
        // The deadline is wall-clock time. host.run(100) between checks keeps the app's loopers
        // moving.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The message names the current screen, so a timeout shows where the journey
                // stopped.
                throw new AssertionError("timed out waiting for " + what + " on " + host.current());
            }
            host.run(100);
        }
    }

    /**
     * Starts a fresh host and goes all the way to home.
     */
    public static Host toHome() throws Exception {
        Host host = new Host();
        host.launch("app", 100);
        return toHome(host);
    }

    /** From the app's start, launched on this host, to home. */
    public static Host toHome(Host host) throws Exception {
        // The order is fixed: each step waits for the screen that the next step acts on.
        toScanList(host);
        bind(host);
        register(host);
        settle(host);
        closeUpdateNotice(host);
        return host;
    }

    /** Home shows what is new in this version: the user reads it and taps its positive button. */
    public static void closeUpdateNotice(Host host) {
        // The title comes from the app's own resources, so it matches the text on screen. A
        // missing notice fails here rather than staying open over home.
        Dialog notice = dialog(host.current().getString(R.string.upd_title));
        if (notice == null) {
            throw new AssertionError("no update notice on " + host.current());
        }
        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    /** The dialog on screen with this title, or null. */
    public static Dialog dialog(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing leaves out dialogs that were shown and later dismissed.
            if (dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits out the syncs that registration and home start (one 4 s later): none running or queued, twice 2 s apart. */
    public static void settle(Host host) {
        BooleanSupplier idle = () -> Devices.getDevice().getStateSync() == Devices.DONE && !PulsePro.getPulsePro().isIntentSync();
        // The first 5 s run past the sync that home starts 4 s later, so idle is not seen before
        // it begins.
        host.run(5000);
        // Idle must hold again 2 s after it was first seen. A sync starting in that gap sends the
        // loop round once more.
        do {
            await(host, 60000, "syncs done", idle);
            host.run(2000);
        } while (!idle.getAsBoolean());
    }

    /** Waits for the scan screen to list at least one bracelet; returns the list. */
    public static ListView toScanList(Host host) {
        // The list must have rows and also be on screen before a row can be tapped.
        await(host, 20000, "scan list", () -> host.current() instanceof ScanDeviceActivity
                && list(host).getCount() > 0 && list(host).isShown());
        return list(host);
    }

    /** Taps the first row, then "Bind", and waits through the connect dialog to the registration screen. */
    public static void bind(Host host) {
        ListView list = list(host);
        // performItemClick needs a row view, which getView builds for row 0 from the adapter.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        host.run(100);
        host.current().findViewById(R.id.btnBind).performClick();
        await(host, 20000, "registration", () -> host.current() instanceof RegisterUserActivity);
    }

    /** Goes through the 4 pages with Next and waits for home, connected and synced. */
    public static void register(Host host) {
        // One Next per page. The fourth tap finishes registration and starts the save.
        for (int page = 0; page < 4; page++) {
            host.current().findViewById(R.id.llNext).performClick();
            host.run(50);
        }
        // The null check comes first because home can be current before its header view exists.
        await(host, 60000, "home synced", () -> host.current() instanceof MainHomeActivity
                && host.current().findViewById(R.id.ivInfohHeader) != null
                && host.current().findViewById(R.id.ivInfohHeader).isShown()
                && Devices.getDevice().getStateConnect() == Devices.DONE
                && Devices.getDevice().getStateSync() == Devices.DONE && !PulsePro.getPulsePro().isIntentSync());
    }

    private static ListView list(Host host) {
        return (ListView) host.current().findViewById(R.id.lvDevice);
    }
}
