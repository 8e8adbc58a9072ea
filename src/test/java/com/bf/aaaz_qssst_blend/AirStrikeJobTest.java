package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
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

import java.util.List;

/**
 * With weapons 11, 12 and 13 bought and put in the item bar (a slot saved so), a continued
 * level: the item bar switches weapons; weapon 11's rocket bursts on the zombie under the sight;
 * weapon 13's air strike falls on the field and damages every zombie.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirStrikeJobTest {
	@Test
	public void theItemBarSwitchesToTheRocketAndTheAirStrikeWhichHitsEveryZombie() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		// One flag per weapon kind, 0 to 13; 1 marks it bought. Weapon 0 is owned as on a new
		// game.
		int[] owned = new int[14];
		owned[0] = owned[11] = owned[12] = owned[13] = 1;
		SaveSlot1.instance.setGroupA(new int[] {0, 11, 12, 13}); // as the armory stores them
		SaveSlot1.instance.setGroupB(owned);
		// Writes the row so continue finds slot 1 used.
		SaveSlot1.instance.updateRow();
		assertTrue(Program.toMainMenu(true));
		Program.openMenuEntry(1); // continue
		assertTrue(Program.waitFor(() -> Program.menuField("subMode", "subScreen") == 1, 5000));
		Program.tap(big ? 400 : 160, big ? 105 : 46); // slot 1
		assertTrue(Program.waitFor(() -> Program.menuScreen() == 4, 5000));
		Program.tap(big ? 290 : 105, big ? 260 : 142); // yes
		assertTrue(Program.waitFor(() -> Program.menuScreen() == 6, 5000));
		assertTrue(Program.toMap() && Program.toLevel() && Program.toPlay());
		Object level = Program.activity.gameScene;
		// Field names differ between the two layout sizes; big picks the large layout's names.
		Object board = Program.field(level, big ? "board" : "boardManager");
		// Read once but checked after each shot: the array is the level's own, so later counts
		// show in it.
		int[] rounds = (int[]) Program.field(level, "slotCounts");
		ShadowSoundPool sounds = shadowOf((SoundPool) Program.field(AudioPlayer.instance, "soundPool"));

		Program.tap(big ? 151 : 64, big ? 439 : 221); // item bar, 2nd: weapon 11
		assertEquals(11, Program.intField(board, "kind"));
		// Rounds before firing; every round spent plays au19 once, so the drop in rounds must
		// equal the playbacks.
		int full = rounds[11];
		assertTrue("a zombie comes", Program.waitFor(() -> Program.shootZombie(200), 20000));
		assertTrue(rounds[11] < full);
		assertEquals(full - rounds[11], sounds.getResourcePlaybacks(R.raw.au19).size());
		// One kill brings the coins to 10; they reach that only when the rocket's target dies.
		assertTrue("the rocket kills it", Program.waitFor(() -> Program.intField(level, "targetScore") == 10, 5000));

		Program.tap(big ? 353 : 148, big ? 439 : 221); // item bar, 4th: weapon 13
		assertEquals(13, Program.intField(board, "kind"));
		// The strike is fired only once two zombies are on the field, so hurting both shows it
		// hits more than one.
		assertTrue("next wave", Program.waitFor(() -> Program.zombies().size() == 2, 20000));
		// Taken before the strike, so the check below follows these two zombies.
		List<Object> hit = Program.zombies();
		Program.tap(big ? 400 : 160, big ? 300 : 150); // the strike
		assertEquals(1, rounds[13]);
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.au21).size());
		assertTrue("every zombie is hit", Program.waitFor(() -> hit.stream().allMatch(
				z -> hurt(z)), 5000));

		Program.tap(big ? 252 : 106, big ? 439 : 221); // item bar, 3rd: weapon 12
		assertEquals(12, Program.intField(board, "kind"));
		// three zombies walk in three of the four lanes: two of them side by side
		assertTrue("next wave", Program.waitFor(() -> Program.zombies().size() == 3, 20000));
		List<Object> three = Program.zombies();
		Object aimed = three.get(0), other = three.get(1);
		// Picks the pair closest along x: the burst must reach the zombie beside the aimed one.
		for (Object a : three) {
			for (Object b : three) {
				if (a != b && Math.abs(body(a)[0] - body(b)[0]) < Math.abs(body(aimed)[0] - body(other)[0])) {
					aimed = a;
					other = b;
				}
			}
		}
		// the sight on the edge of one's body away from the other, so only the burst can reach it
		int away = (body(aimed)[2] / 2 - 2) * (body(aimed)[0] < body(other)[0] ? -1 : 1);
		// A body 40 wide puts the sight 18 from its x, two inside the edge away from the
		// neighbour. Held 200 ms, it fires weapon 12 once: one au20 playback.
		Program.hold(body(aimed)[0] + away, body(aimed)[1], 200);
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.au20).size());
		// Effectively final copies so the lambda can use them.
		Object aimedZombie = aimed, nextZombie = other;
		assertTrue("the burst hits the zombie aimed at and the one beside it",
				Program.waitFor(() -> hurt(aimedZombie) && hurt(nextZombie), 5000));
		Program.stop();
	}

	/**
	 * Hurt means health below its maximum; the field names follow the layout size.
	 */
	private static boolean hurt(Object zombie) {
		boolean big = Program.large();
		return Program.intField(zombie, big ? "hp" : "health") < Program.intField(zombie, big ? "maxHp" : "maxHealth");
	}

	/**
	 * The first hit box: index 0 and 1 give the sight point, 2 the width.
	 */
	private static int[] body(Object zombie) {
		return ((int[][]) Program.field(zombie, "hitBoxes"))[0];
	}
}
