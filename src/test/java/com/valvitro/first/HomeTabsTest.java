/*
 * Covers home after the full start journey when the call and SMS permissions were refused before.
 * Home shows a rationale dialog, and its positive button asks for all four permissions again in
 * one request. The test then waits for live health data from the bracelet and checks that the main
 * tab shows its step and calorie totals. It taps each bottom tab in turn and checks the fragment
 * placed in the main window and that tab's selected marker. The loop ends on the main tab, so the
 * activity circle is shown at the end.
 */
package com.valvitro.first;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.valvitro.first.model.Devices;
import com.valvitro.first.ui.fragment.MainFragment;
import com.valvitro.first.ui.fragment.SettingFragment;
import com.valvitro.first.ui.fragment.StatFragment;
import com.valvitro.first.ui.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home: connected to the bracelet and synced, the main tab then shows live data; the bottom tabs switch fragments. The
 * user once refused the call and SMS permissions: home explains why and asks for them again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void homeSyncsShowsLiveDataAndSwitchesTabs() throws Exception {
        Host host = new Host();
        host.launch("app", 100);
        String[] call = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};
        // These are set before the journey to home, so the permission check that home makes finds
        // them refused and the rationale flag set.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(call);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        Journey.toHome(host);
        Activity home = host.current();
        ((AlertDialog) Journey.dialog("Необходимо разрешение от пользователя")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        // The request holds all four permissions in the same order as the array, not only the one
        // flagged for rationale.
        assertEquals(Arrays.asList(call), Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        assertTrue(Bracelet.get().isConnected());
        // The header icon shown and the header text hidden is the synced state that
        // Journey.register already waited for.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivInfohHeader).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvInfoHeader).getVisibility());

        // the home screen polls the bracelet; its live step count shows on the main tab
        Journey.await(host, 10000, "live data", () -> Devices.getDevice().getRealTimeHealthData() != null);
        // The extra second gives the screen time to show the latest live values before they are
        // read back and compared.
        host.run(1000);
        RealTimeHealthData live = Devices.getDevice().getRealTimeHealthData();
        assertEquals(String.valueOf(live.getTotalStep()), ((TextView) home.findViewById(R.id.tvTotalStep)).getText().toString());
        assertEquals(String.valueOf(live.getTotalCalories()), ((TextView) home.findViewById(R.id.tvFirstParam1)).getText().toString());

        // The four arrays are parallel: index i pairs a tab with its selected marker and its
        // fragment class. Main comes last, so the final check runs on the main tab.
        int[] tabs = {R.id.rlStat, R.id.rlSetting, R.id.rlUser, R.id.rlMain};
        int[] selected = {R.id.ivStatSelected, R.id.ivSettingSelected, R.id.ivUserSelected, R.id.ivMainSelected};
        Class<?>[] shown = {StatFragment.class, SettingFragment.class, UserFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            host.run(300);
            // Fragments here live in the framework fragment manager, in the mainWindow container.
            assertEquals(shown[i], home.getFragmentManager().findFragmentById(R.id.mainWindow).getClass());
            assertEquals(View.VISIBLE, home.findViewById(selected[i]).getVisibility());
        }
        assertTrue(home.findViewById(R.id.cvActiv).isShown());
    }
}
