package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.bf.audio.AudioPlayer;
import com.bf.save.SaveSlot1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Playing level 1 of a new game: the tutorial with its "don't show again" box, the intro, then
 * holding the field on a zombie fires weapon 1 (a round and its sound per shot) and kills it for
 * coins; the reload button refills the rounds; a zombie that reaches the player hurts him.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayLevelJobTest {
	@Test
	public void aLevelIsPlayedPastTheTutorialByHoldingTheFieldToFireAndReloading() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		assertTrue(Program.toMainMenu(true));
		assertTrue(Program.toBriefing() && Program.toMap() && Program.toLevel());
		Object level = Program.activity.gameScene;
		assertTrue("tutorial", Program.waitFor(() -> Program.levelScreen() == 5, 10000));
		// The same targets differ per set: e.g. "don't show again" is at (282, 294) at 800x480 and
		// (110, 143) at 320x240.
		Program.tap(big ? 282 : 110, big ? 294 : 143); // "don't show again"
		assertEquals(1, ((int[]) Program.field(level, big ? "playerScores" : "pickedCards"))[0]);
		Program.tap(big ? 518 : 214, big ? 294 : 143); // continue
		assertEquals("the box is saved", 1, SaveSlot1.instance.getGroupC()[0]);
		assertTrue("intro", Program.waitFor(() -> Program.levelScreen() == 6, 3000));
		assertTrue("play", Program.waitFor(() -> Program.levelScreen() == -1, 60000));

		// The array itself is kept, not a copy, so later reads of rounds[0] see the game's changes
		// while the field holds this same array.
		int[] rounds = (int[]) Program.field(level, "slotCounts");
		int full = rounds[0];
		ShadowSoundPool sounds = shadowOf((SoundPool) Program.field(AudioPlayer.instance, "soundPool"));
		int zombies = total(level);
		assertTrue("a zombie comes", Program.waitFor(() -> Program.shootZombie(300), 20000));
		// E.g. full 12 and 9 left gives 3 shots, and 3 playbacks of au8 are then required.
		int shots = full - rounds[0];
		assertTrue("rounds go down", shots > 0);
		assertEquals("one sound per shot", shots, sounds.getResourcePlaybacks(R.raw.au8).size());
		// Kept at it until the zombie falls, however the frames came.
		assertTrue("each zombie dies for 10 coins", Program.waitFor(() -> {
			// A smaller counter means a kill: e.g. 12 zombies at the start and 11 now must show 10
			// coins, 10 times the kills since targetScore was read as 0 at the start.
			if (total(level) < zombies) {
				return Program.intField(level, "targetScore") == 10 * (zombies - total(level));
			}
			// No kill yet, so fire again; waitFor calls this every 20 ms until the 30 s are up.
			Program.shootZombie(300);
			return false;
		}, 30000));

		Program.tap(big ? 92 : 32, big ? 317 : 175); // reload
		assertEquals(1, Program.intField(Program.field(level, big ? "board" : "boardManager"), big ? "state" : "mode"));
		assertTrue("reloaded", Program.waitFor(() -> rounds[0] == full, 10000));
		assertTrue("the next zombies reach the player and hurt him", Program.waitFor(
				() -> Program.intField(level, big ? "lives" : "health") < 100, 120000));

		// With the frames stopped, a zombie at its far anchor (scale floored to 0.2) is hit in
		// damage column 0; once it dies, a drag over it and a shot at it pay no more coins.
		Program.stop();
		// The frames no longer run, so from here only these calls change the zombie and the score.
		Object wave = Program.wave();
		Object zombie = null;
		// The last standing zombie in list order is kept.
		for (Object z : Program.zombies()) {
			if (Program.intField(z, big ? "hp" : "health") > 0) {
				zombie = z;
			}
		}
		assertNotNull("a zombie stands", zombie);
		java.lang.reflect.Field scale = zombie.getClass().getDeclaredField("scale");
		scale.setAccessible(true);
		// Written straight into the zombie, as the frames would leave it at its far anchor.
		scale.setFloat(zombie, 0.2f);
		int[] body = ((int[][]) Program.field(zombie, "hitBoxes"))[0];
		// A 1x1 box at the body box's first two values.
		int[] finger = { body[0], body[1], 1, 1 };
		call(wave, "dispatchTouch", finger, 0);
		assertEquals("far hit", 0, Program.intField(zombie, "hitLevel"));
		// Each dispatchTouch is one hit; this loops until health is 0.
		while (Program.intField(zombie, big ? "hp" : "health") > 0) {
			call(wave, "dispatchTouch", finger, 0);
		}
		int coins = Program.intField(level, "targetScore");
		call(wave, "dispatchDrag", finger, 0, 0.2f);
		assertEquals("a drag over the dying zombie", coins, Program.intField(level, "targetScore"));
		call(wave, "hitTest", finger);
		call(wave, "activate", 0);
		assertEquals("a shot at the dying zombie", coins, Program.intField(level, "targetScore"));
	}

	/** Calls the wave controller's method of that name, as the level scene does. */
	private static void call(Object wave, String name, Object... args) throws Exception {
		// The first public method of that name is taken, whatever its parameter count; getMethods
		// returns them in no set order.
		for (java.lang.reflect.Method m : wave.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				m.invoke(wave, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Zombies of the level not yet killed (the counter on the top bar). */
	private static int total(Object level) {
		return Program.intField(Program.wave(), "totalCount");
	}
}
