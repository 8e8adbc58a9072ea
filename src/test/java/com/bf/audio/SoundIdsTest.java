/*
 * Loads AudioPlayer's sounds on a created activity. It checks that the loaded keys are exactly 0
 * to 21 and that each AU constant equals its index. It also checks that the eight named ids are
 * distinct loaded keys below 8, and that keys 8 to 21 are loaded for weapon kinds 0 to 13.
 */
package com.bf.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bf.aaaz_qssst_blend.BFFAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/** The keys the game plays (SoundIds) are the keys AudioPlayer loads. */
@RunWith(RobolectricTestRunner.class)
public class SoundIdsTest {
	@Test
	public void soundIdsKeysMatchWhatAudioPlayerLoads() {
		Robolectric.buildActivity(BFFAActivity.class).create();
		// Robolectric decodes no audio: MediaPlayer.create needs to be told each clip's length.
		ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		AudioPlayer.instance.loadSounds();

		// Set equality ignores the order keys were loaded in, so only a missing or extra key fails
		// the comparison with 0..21.
		Set<Object> loaded = new TreeSet<>(AudioPlayer.instance.soundIds.keySet());
		Set<Object> au = new TreeSet<>();
		for (int i = 0; i <= 21; i++) {
			au.add(i);
		}
		assertEquals(au, loaded);
		int[] au0to21 = { SoundIds.AU0, SoundIds.AU1, SoundIds.AU2, SoundIds.AU3, SoundIds.AU4,
				SoundIds.AU5, SoundIds.AU6, SoundIds.AU7, SoundIds.AU8, SoundIds.AU9, SoundIds.AU10,
				SoundIds.AU11, SoundIds.AU12, SoundIds.AU13, SoundIds.AU14, SoundIds.AU15,
				SoundIds.AU16, SoundIds.AU17, SoundIds.AU18, SoundIds.AU19, SoundIds.AU20,
				SoundIds.AU21 };
		for (int i = 0; i < au0to21.length; i++) {
			assertEquals("AU" + i, i, au0to21[i]);
		}
		int[] named = { SoundIds.readyPrompt, SoundIds.select, SoundIds.enter, SoundIds.EMPTY,
				SoundIds.attack, SoundIds.headshot, SoundIds.levelComplete, SoundIds.gameOver };
		Set<Integer> distinct = new HashSet<>();
		for (int id : named) {
			assertTrue(id + " loaded", loaded.contains(id));
			// Ids from 8 up are left to weapon shots by the loop below, where kind k is checked as
			// key k + 8, so kind 13 lands on 21, the top key.
			assertTrue(id + " not a weapon's shot", id < 8);
			distinct.add(id);
		}
		// A duplicate among the eight named ids would shrink the set below 8 and fail here.
		assertEquals("one sound each", named.length, distinct.size());
		for (int kind = 0; kind <= 13; kind++) {
			assertTrue("weapon " + kind, loaded.contains(kind + 8));
		}
	}
}
