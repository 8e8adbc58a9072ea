package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bf.areas.StoryScreen;
import com.bf.save.SaveSlot1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * Start game: a used slot asks to overwrite and yes resets its row; the slot then counts as empty,
 * asks to confirm a new game and opens the intro story and the first level's briefing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewGameJobTest {
	@Test
	public void startGameOverwritesAUsedSlotThenConfirmsAndShowsIntroAndBriefing() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		// Slot 1 played up to level 4, stored as the game stores it after a level.
		SaveSlot1.instance.setLayer(4);
		SaveSlot1.instance.setScore(500);
		SaveSlot1.instance.updateRow();
		assertTrue(Program.toMainMenu(false));
		Object menu = Program.activity.menuScene;
		String screen = big ? "screenId" : "screenState";

		Program.tap(big ? 392 : 185, big ? 381 : 193); // "start game" on the menu carousel
		assertTrue("slot choice", Program.waitForInt(menu, screen, 1));
		Program.tap(big ? 400 : 160, big ? 105 : 46); // slot 1 (used)
		assertTrue("overwrite?", Program.waitForInt(menu, screen, 3));
		Program.tap(big ? 290 : 105, big ? 260 : 142); // yes
		// Yes resets the slot: isOld false, layer 0 and score 0, and the slot choice shows again.
		assertTrue("back to slot choice", Program.waitForInt(menu, screen, 1));
		assertFalse(SaveSlot1.instance.isOld());
		assertEquals(0, SaveSlot1.instance.getLayer());
		assertEquals(0, SaveSlot1.instance.getScore());

		Program.tap(big ? 400 : 160, big ? 105 : 46); // slot 1, now empty
		// Screen 2, the new-game question, shows only for an empty slot.
		assertTrue("new game?", Program.waitForInt(menu, screen, 2));
		Program.tap(big ? 290 : 105, big ? 260 : 142); // yes
		// Screen 5 is the intro story; the tap that opens the briefing waits until its text is
		// done.
		assertTrue("intro story", Program.waitForInt(menu, screen, 5));
		assertTrue("story told", Program.waitFor(() -> StoryScreen.instance.isTextDone(), 15000));
		Program.tap(big ? 400 : 160, big ? 240 : 120);
		assertTrue("briefing", Program.waitForInt(menu, screen, 6));
		// Slot 1 is index 0; a new game opens level 0.
		assertEquals("slot 1", 0, Program.intField(menu, big ? "agentIndex" : "groupIndex"));
		assertEquals("level 0", 0, Program.intField(menu, big ? "mapSelectedIndex" : "selectedRoute"));
		assertEquals("its 4 lines", 4, Program.intField(menu, big ? "levelStepCount" : "stageCount"));
		Program.stop();
	}
}
