package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bf.areas.GameTexts;
import com.bf.areas.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobTest {
	@Test
	public void briefingThenMapPansAndStartsOnlyUnlockedLevels() throws Exception {
		Program.start(Program.size());
		boolean big = Program.large();
		Object menu = Program.activity.menuScene;
		assertTrue(Program.toMainMenu(false));
		assertTrue("briefing shows", Program.toBriefing());
		// a new game is at level 0: its briefing has that level's lines, one per tap
		assertEquals(GameTexts.dialogues[0].length, Program.intField(menu, big ? "levelStepCount" : "stageCount"));
		Program.tap(big ? 734 : 273, big ? 365 : 191);
		assertTrue(Program.waitFor(() -> Program.intField(menu, big ? "levelStep" : "stageIndex") == 1, 3000));
		assertEquals(6, Program.menuScreen());
		assertTrue("map shows after the last line", Program.toMap());

		// a drag moves the map (and its nodes) with the finger
		if (big) {
			Program.drag(600, 300, 400, 200, 600);
		} else {
			Program.drag(250, 150, 170, 110, 600);
		}
		// Pan offset, added to each node's map position to find it on screen.
		int[] off = (int[]) Program.field(menu, big ? "mapOffset" : "viewOffset");
		// Thresholds double on the large layout, which has about twice the pixels.
		assertTrue("map panned left and up", off[0] < -50 * (big ? 2 : 1) && off[1] < -25 * (big ? 2 : 1));
		int[][] nodes = big ? LevelData.pathPointsA : LevelData.pathPointsC;

		// node 1 is locked on a new game: tapping it does nothing
		Program.tap(nodes[1][0] + off[0], nodes[1][1] + off[1]);
		Program.waitMs(500);
		assertEquals(7, Program.menuScreen());
		// Map state 0: the locked node started nothing.
		assertEquals(0, Program.intField(menu, big ? "mapState" : "routeState"));
		assertTrue(Program.layer() == menu);

		// node 0, where it was panned to, starts level 0
		Program.tap(nodes[0][0] + off[0], nodes[0][1] + off[1]);
		assertTrue("level 0 starts", Program.waitFor(() -> Program.layer() == Program.activity.gameScene, 60000));
		assertEquals(0, Program.activity.gameScene.getLevel());
		Program.stop();
	}
}
