package com.valvitro.first;

import org.junit.Test;

import standin.Bracelet;
import standin.ShadowPhoneSoundPool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: with find-phone on, the bracelet's find-phone press makes the phone play its sound. */
public class FindPhoneTest extends OnSettingsTab {

    @Test
    public void findPhonePressPlaysTheSound() throws Exception {
        switchOn(R.id.scSetFind);
        // Checked first so that a pass below can come only from the press.
        assertFalse(ShadowPhoneSoundPool.wasAssetPlayed("find_sound_old.mp3"));
        assertTrue(Bracelet.get().pressFindPhone());
        // Gives the press 500 ms to reach the phone and start the sound.
        host.run(500);
        assertTrue(ShadowPhoneSoundPool.wasAssetPlayed("find_sound_old.mp3"));
    }
}
