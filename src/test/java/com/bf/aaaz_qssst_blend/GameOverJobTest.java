/*
 * Plays level 1 through the Program helpers, reading the level scene's fields under the names each
 * screen size uses. On the level, screen 2 is game over and screen 5 is the restarted level, and
 * targetScore holds the coins.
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
 * Level 1 with one zombie shot for coins, then the others left to reach the player: at health 0
 * the game-over screen shows; retry saves the coins earned and starts the level again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverJobTest {
	@Test
	public void healthAtZeroShowsGameOverAndRetrySavesTheCoinsAndRestartsTheLevel() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		assertTrue(Program.toMainMenu(false));
		assertTrue(Program.toBriefing() && Program.toMap() && Program.toLevel() && Program.toPlay());
		Object level = Program.activity.gameScene;
		String health = big ? "lives" : "health";

		// Polls until the first kill has put coins into targetScore, for up to 60 s. Each round
		// tries one shot and, when that fails, idles 100 ms.
		assertTrue("a zombie shot for coins", Program.waitFor(() -> {
			if (Program.intField(level, "targetScore") > 0) {
				return true;
			}
			if (!Program.shootZombie(300)) {
				Program.waitMs(100);
			}
			return false;
		}, 60000));
		// Coins are read once here. No further shots are fired, so the remaining zombies are left
		// to drain health to 0.
		int coins = Program.intField(level, "targetScore");
		assertTrue("game over", Program.waitFor(() -> Program.levelScreen() == 2, 200000));
		assertEquals(0, Program.intField(level, health));

		// Taps retry and keeps tapping until the scene changes or the level leaves screen 2.
		assertTrue("retry", Program.tapUntil(big ? 611 : 247, big ? 173 : 101,
				() -> Program.layer() != level || Program.levelScreen() != 2));
		assertTrue("the level starts again", Program.waitFor(() -> Program.layer() == level
				&& Program.levelScreen() == 5 && Program.intField(level, health) == 100, 180000));
		// The coins from before game over become the slot's score, appear alone in its saved row
		// and are loaded back into the restarted level.
		assertEquals("coins kept", coins, SaveSlot1.instance.getScore());
		assertEquals("saved", String.valueOf(coins), Program.savedRow("score"));
		assertEquals("the level starts with them", coins, Program.intField(level, "targetScore"));
		Program.stop();
	}
}
