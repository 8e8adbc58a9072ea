/*
 * Walks menu entries 3, 4 and 5 from a main menu whose sound starts UNLOADED. Entry 3's left and
 * right buttons move AudioPlayer's state between LOADED and UNLOADED, and the off button also
 * leaves the music player field null. Entries 4 and 5 each close through the same back button.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsJobTest {
	/**
	 * AudioPlayer's current music player, read by reflection; it is null once sound is off.
	 */
	private static MediaPlayer music() {
		return (MediaPlayer) Program.field(AudioPlayer.instance, "musicPlayer");
	}

	/**
	 * Waits up to 5 s for the menu's sub-screen value to equal the entry number, which is how an
	 * open page shows.
	 */
	private static boolean page(int entry) {
		return Program.waitFor(() -> Program.menuField("subMode", "subScreen") == entry, 5000);
	}

	/**
	 * Sub-screen -1 means the carousel is back.
	 */
	private static boolean carousel() {
		return Program.waitFor(() -> Program.menuField("subMode", "subScreen") == -1, 5000);
	}

	@Test
	public void soundToggleHelpAndAboutOpenAndClose() throws Exception {
		boolean big;
		Program.start(Program.size());
		assertTrue(Program.toMainMenu(false));
		big = Program.large();
		assertEquals(SoundIds.UNLOADED, Program.intField(AudioPlayer.instance, "state"));
		// Sound: the left button turns it on, the right one off; each returns to the carousel.
		Program.openMenuEntry(3);
		assertTrue(page(3));
		Program.tap(big ? 93 : 41, big ? 404 : 206);
		assertTrue(carousel());
		assertEquals(SoundIds.LOADED, Program.intField(AudioPlayer.instance, "state"));
		assertTrue("music plays", music().isPlaying());
		Program.openMenuEntry(3);
		assertTrue(page(3));
		Program.tap(big ? 708 : 279, big ? 404 : 206);
		assertTrue(carousel());
		assertEquals(SoundIds.UNLOADED, Program.intField(AudioPlayer.instance, "state"));
		assertNull(music());
		// Help and about: each page closes with its back button.
		for (int entry = 4; entry <= 5; entry++) {
			Program.openMenuEntry(entry);
			assertTrue("page " + entry + " opens", page(entry));
			Program.waitMs(300);
			Program.tap(big ? 738 : 288, big ? 449 : 218);
			assertTrue("page " + entry + " closes", carousel());
		}
		assertEquals(-1, Program.menuScreen());
		Program.stop();
	}
}
