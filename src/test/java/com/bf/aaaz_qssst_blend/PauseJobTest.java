/*
 * Uses two views of the level scene. levelScreen() is -1 in play and 0 when paused. The scene's
 * mode field, named mode or subMode by screen size, is -1 on the pause list and 1, 2 or 3 on the
 * sound, help and quit pages. Each step taps coordinates from the arrays below and waits up to 3 s
 * for the expected value.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pause button in play opens the pause menu: sound off and on, help and back, resume to
 * play; then quit, confirmed, goes back to the title menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PauseJobTest {
	@Test
	public void pauseResumesTogglesSoundShowsHelpAndQuitsToTheTitle() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		assertTrue(Program.toMainMenu(true));
		assertTrue(Program.toBriefing() && Program.toMap() && Program.toLevel() && Program.toPlay());
		String mode = big ? "mode" : "subMode";
		// entry holds the y of the four pause entries in order, so entry[1] is sound and entry[3]
		// is quit. no and yes are the prompts' right and left buttons at one shared y.
		int x = big ? 400 : 160; // pause menu entries: resume, sound, help, quit
		int[] entry = big ? new int[] {146, 210, 274, 338} : new int[] {72, 104, 136, 168};
		int[] no = big ? new int[] {708, 404} : new int[] {279, 206};
		int[] yes = big ? new int[] {93, 404} : new int[] {41, 206};

		pause();
		Program.tap(x, entry[1]); // sound: off
		assertTrue(showing(mode, 1));
		Program.tap(no[0], no[1]);
		assertTrue(showing(mode, -1));
		assertEquals(SoundIds.UNLOADED, Program.intField(AudioPlayer.instance, "state"));
		// The page check is skipped here. yes is tapped at once, and only the return to -1 and the
		// LOADED state are checked.
		Program.tap(x, entry[1]); // sound: on
		Program.tap(yes[0], yes[1]);
		assertTrue(showing(mode, -1));
		assertEquals(SoundIds.LOADED, Program.intField(AudioPlayer.instance, "state"));
		Program.tap(x, entry[2]); // help, then back
		assertTrue(showing(mode, 2));
		Program.tap(big ? 738 : 288, big ? 449 : 218);
		assertTrue(showing(mode, -1));
		Program.tap(x, entry[0]); // resume
		// Resume opens no page, so the check is levelScreen going back to -1.
		assertTrue("playing again", Program.waitFor(() -> Program.levelScreen() == -1, 3000));

		pause();
		Program.tap(x, entry[3]); // quit: no, then yes
		assertTrue(showing(mode, 3));
		Program.tap(no[0], no[1]);
		assertTrue(showing(mode, -1));
		Program.tap(x, entry[3]);
		Program.tap(yes[0], yes[1]);
		// Quit allows up to 120 s, against 3 s for the pause pages, for the menu scene to become
		// current with screen -1.
		assertTrue("title menu", Program.waitFor(() -> Program.layer() == Program.activity.menuScene
				&& Program.menuScreen() == -1, 120000));
		Program.stop();
	}

	/**
	 * Taps the pause button near the top right (752,36 large, 294,17 small) and requires level
	 * screen 0.
	 */
	private static void pause() {
		Program.tap(Program.large() ? 752 : 294, Program.large() ? 36 : 17);
		assertTrue("paused", Program.waitFor(() -> Program.levelScreen() == 0, 3000));
	}

	/**
	 * Reads the mode field of whatever game scene the activity holds at each poll.
	 */
	private static boolean showing(String mode, int value) {
		return Program.waitFor(() -> Program.intField(Program.activity.gameScene, mode) == value, 3000);
	}
}
