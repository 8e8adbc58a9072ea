package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bf.areas.LevelData;
import com.bf.save.SaveSlot1;
import com.bf.save.SaveSlot2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArmoryJobTest {
	@Test
	public void armoryBuysASlotAndAWeaponEquipsItAndRefusesWhatCoinsCannotPay() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		assertTrue(Program.toMainMenu(false));
		assertTrue(Program.toBriefing() && Program.toMap());
		// the slot has earned 1200 coins, stored as the game stores them
		SaveSlot1.instance.setScore(1200);
		SaveSlot1.instance.updateRow();
		// Weapon icon positions in the armory for each layout; row k is weapon k.
		int[][] weapons = big ? LevelData.lockPositions : LevelData.pathPointsE;
		int slot1X = big ? 151 : 60, slot1Y = big ? 193 : 99;
		int yesX = big ? 304 : 110, yesY = big ? 277 : 138;

		// The armory button on the map; screen 10 is the armory.
		Program.tap(big ? 59 : 29, big ? 448 : 222);
		assertTrue("armory opens", Program.waitFor(() -> Program.menuScreen() == 10, 5000));
		// weapon slot 1 is locked: buy it for 1000
		Program.tap(slot1X, slot1Y);
		assertTrue(showing(11));
		Program.tap(yesX, yesY);
		assertTrue(showing(10));
		// 1200 less 1000 for the slot leaves 200.
		assertEquals(200, SaveSlot1.instance.getScore());
		// Group A holds the four item-bar slots: a weapon kind, -1 for an open empty slot or -2
		// for a locked one.
		assertArrayEquals(new int[] {0, -1, -2, -2}, SaveSlot1.instance.getGroupA());
		// weapon 1 costs 90: buy it, then pick it and put it in slot 1
		Program.tap(weapons[1][0], weapons[1][1]);
		assertTrue(showing(13));
		Program.tap(yesX, yesY);
		assertTrue(showing(10));
		// 200 less 90 for weapon 1 leaves 110.
		assertEquals(110, SaveSlot1.instance.getScore());
		assertEquals(1, SaveSlot1.instance.getGroupB()[1]);
		Program.tap(weapons[1][0], weapons[1][1]);
		Program.tap(slot1X, slot1Y);
		assertTrue("weapon 1 equipped in slot 1", Program.waitFor(
				() -> java.util.Arrays.equals(new int[] {0, 1, -2, -2}, SaveSlot1.instance.getGroupA()), 3000));
		// Score, the item bar, then the owned flags; weapon 1's flag is now 1.
		String saved = "110 0,1,-2,-2|1,1,0,0,0,0,0,0,0,0,0,0,0,0|0,0|";
		assertEquals("the purchase is in the saved row", saved, Program.savedRow("score", "other"));

		// weapon 3 costs 150, more than the 110 left: the armory says so and nothing changes
		Program.tap(weapons[3][0], weapons[3][1]);
		assertTrue(showing(13));
		Program.tap(yesX, yesY);
		// Screen 12 says the coins are short; score, flags and the saved row stay unchanged.
		assertTrue(showing(12));
		assertEquals(110, SaveSlot1.instance.getScore());
		assertEquals(0, SaveSlot1.instance.getGroupB()[3]);
		assertEquals(saved, Program.savedRow("score", "other"));
		// Closes the notice and returns to the armory.
		Program.tap(big ? 496 : 210, yesY);
		assertTrue(showing(10));

		// Back to the title through the map menu and a new game in save slot 2: its armory picks
		// and links only its own weapons. A tap on its slot 1 before any pick keeps weapon 0
		// there; weapon 1, bought there and put in slot 1, leaves slot 2 locked.
		Program.tap(big ? 692 : 276, big ? 456 : 227);
		assertTrue(showing(7));
		Program.tap(big ? 742 : 291, big ? 448 : 222);
		assertTrue(showing(8));
		Program.tap(big ? 400 : 160, big ? 338 : 168); // quit to the title
		assertTrue(Program.tapUntil(big ? 93 : 41, big ? 404 : 206, () -> Program.menuScreen() == -1));
		assertTrue(Program.toBriefing(1) && Program.toMap());
		SaveSlot2.instance.setScore(100);
		SaveSlot2.instance.updateRow();
		Program.tap(big ? 59 : 29, big ? 448 : 222);
		assertTrue(showing(10));
		int[] before = SaveSlot2.instance.getGroupA();
		Program.tap(big ? 151 : 60, big ? 98 : 51);
		// Compared by reference: the tap counts as stored once getGroupA returns another array.
		assertTrue("the tap is stored", Program.waitFor(() -> SaveSlot2.instance.getGroupA() != before, 3000));
		// Save 2 has only slot 1 open, and a tap with no weapon picked leaves weapon 0 there.
		assertArrayEquals(new int[] {0, -2, -2, -2}, SaveSlot2.instance.getGroupA());
		Program.tap(weapons[1][0], weapons[1][1]);
		assertTrue(showing(13));
		Program.tap(yesX, yesY);
		assertTrue(showing(10));
		Program.tap(weapons[1][0], weapons[1][1]);
		Program.tap(big ? 151 : 60, big ? 98 : 51);
		assertTrue("weapon 1 in save 2's slot 1", Program.waitFor(
				() -> java.util.Arrays.equals(new int[] {1, -2, -2, -2}, SaveSlot2.instance.getGroupA()), 3000));
		Program.stop();
	}

	private static boolean showing(int screen) {
		return Program.waitFor(() -> Program.menuScreen() == screen, 3000);
	}
}
