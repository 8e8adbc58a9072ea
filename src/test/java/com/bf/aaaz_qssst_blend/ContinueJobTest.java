package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bf.save.SaveSlot1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * Continue: an empty slot only shows its "no record" notice; a used slot asks to continue and
 * opens its briefing, then its map, at the saved level.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueJobTest {
	@Test
	public void continueShowsNoRecordForAnEmptySlotAndOpensAUsedSlotAtItsLevel() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		// Slot 1 played up to level 4, stored as the game stores it after a level.
		SaveSlot1.instance.setLayer(4);
		SaveSlot1.instance.updateRow();
		assertTrue(Program.toMainMenu(false));
		Object menu = Program.activity.menuScene;
		String screen = big ? "screenId" : "screenState";

		Program.tap(big ? 544 : 250, big ? 381 : 191); // carousel right: "continue"
		Program.tap(big ? 392 : 185, big ? 381 : 193);
		assertTrue("slot choice", Program.waitForInt(menu, big ? "subMode" : "subScreen", 1));
		Program.tap(big ? 400 : 160, big ? 240 : 120); // slot 2 (empty)
		String notice = big ? "bannerState" : "pendingState";
		// The notice field rises above 0 while it shows; the screen stays -1, so no question is
		// asked.
		assertTrue("no record notice", Program.waitFor(() -> Program.intField(menu, notice) > 0, 5000));
		assertTrue("notice only", Program.waitForInt(menu, screen, -1));

		Program.tap(big ? 400 : 160, big ? 105 : 46); // slot 1 (used)
		assertTrue("continue?", Program.waitForInt(menu, screen, 4));
		Program.tap(big ? 290 : 105, big ? 260 : 142); // yes
		assertTrue("briefing", Program.waitForInt(menu, screen, 6));
		// Slot 1 is index 0.
		assertEquals("slot 1", 0, Program.intField(menu, big ? "agentIndex" : "groupIndex"));
		assertEquals("saved level", 4, Program.intField(menu, big ? "mapSelectedIndex" : "selectedRoute"));
		int lines = Program.intField(menu, big ? "levelStepCount" : "stageCount");
		assertEquals("level 4 has 4 lines", 4, lines);
		Program.waitMs(500);
		// One tap for each briefing line; the map shows after the last one.
		for (int i = 0; i < lines; i++) {
			Program.tap(big ? 734 : 273, big ? 365 : 191); // next line
		}
		assertTrue("map", Program.waitForInt(menu, screen, 7));
		assertEquals("map at the saved level", 4, Program.intField(menu, big ? "mapSelectedIndex" : "selectedRoute"));
		Program.stop();
	}
}
