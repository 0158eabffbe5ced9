package com.valvitro.first;

import android.app.Activity;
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

import host.Host;
import standin.Bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home: connected to the bracelet and synced, the main tab then shows live data; the bottom tabs switch fragments. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void homeSyncsShowsLiveDataAndSwitchesTabs() throws Exception {
        Host host = Journey.toHome();
        Activity home = host.current();
        assertTrue(Bracelet.get().isConnected());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivInfohHeader).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvInfoHeader).getVisibility());

        // the home screen polls the bracelet; its live step count shows on the main tab
        Journey.await(host, 10000, "live data", () -> Devices.getDevice().getRealTimeHealthData() != null);
        host.run(1000);
        RealTimeHealthData live = Devices.getDevice().getRealTimeHealthData();
        assertEquals(String.valueOf(live.getTotalStep()), ((TextView) home.findViewById(R.id.tvTotalStep)).getText().toString());
        assertEquals(String.valueOf(live.getTotalCalories()), ((TextView) home.findViewById(R.id.tvFirstParam1)).getText().toString());

        int[] tabs = {R.id.rlStat, R.id.rlSetting, R.id.rlUser, R.id.rlMain};
        int[] selected = {R.id.ivStatSelected, R.id.ivSettingSelected, R.id.ivUserSelected, R.id.ivMainSelected};
        Class<?>[] shown = {StatFragment.class, SettingFragment.class, UserFragment.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            host.run(300);
            assertEquals(shown[i], home.getFragmentManager().findFragmentById(R.id.mainWindow).getClass());
            assertEquals(View.VISIBLE, home.findViewById(selected[i]).getVisibility());
        }
        assertTrue(home.findViewById(R.id.cvActiv).isShown());
    }
}
