/*
 * Shoots at zombies in a loop until the level scene leaves screen -1. It then checks the results
 * screen (1), the coin total and the level's zombie count. After a tap it checks the saved slot
 * and the menu's briefing screen 6.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bf.save.SaveSlot1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Level 1 played to its end: every wave shot down brings the results screen; a tap unlocks
 * level 2, saves the coins earned and returns to the briefing (of level 2), then the map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelEndJobTest {
	@Test
	public void clearingAllWavesShowsTheResultsAndATapUnlocksTheNextLevelAndSaves() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		assertTrue(Program.toMainMenu(false));
		assertTrue(Program.toBriefing() && Program.toMap() && Program.toLevel() && Program.toPlay());
		Object level = Program.activity.gameScene;

		// A 150 s deadline bounds the loop, and each pass shoots or waits 100 ms when no shot was
		// taken. The loop ends on any level screen other than -1, so the next assertion is what
		// tells results apart.
		long end = System.currentTimeMillis() + 150000;
		while (Program.levelScreen() == -1 && System.currentTimeMillis() < end) {
			if (!Program.shootZombie(400)) {
				Program.waitMs(100);
			}
		}
		assertEquals("results", 1, Program.levelScreen());
		Program.waitMs(500);
		int coins = Program.intField(level, "targetScore");
		// The check expects at least 10 coins for each of the 12 zombies, so at least 120 in all.
		assertTrue("coins for the zombies", coins >= 12 * 10);
		// The level's zombie count is the third value of the first counter rectangle.
		assertEquals("zombies of the level", 12, ((int[][]) Program.field(level, big ? "counterRects" : "cardRects"))[0][2]);

		Program.tap(big ? 400 : 160, big ? 240 : 120);
		assertTrue("briefing", Program.waitFor(() -> Program.layer() == Program.activity.menuScene
				&& Program.menuScreen() == 6, 120000));
		// Layer 1 is the index of level 2. The saved row joins layer and score with a space, for
		// example "1 120".
		assertEquals("level 2 unlocked", 1, SaveSlot1.instance.getLayer());
		assertEquals("coins kept", coins, SaveSlot1.instance.getScore());
		assertEquals("saved", "1 " + coins, Program.savedRow("layer", "score"));
		assertEquals("briefing of level 2", 1, Program.menuField("mapSelectedIndex", "selectedRoute"));
		assertTrue(Program.toMap());
		Program.stop();
	}
}
