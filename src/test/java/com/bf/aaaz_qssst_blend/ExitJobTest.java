/*
 * Opens menu entry 6, the exit prompt, twice. The first time the right-hand button returns to the
 * carousel and the activity keeps running. The second time the left-hand button finishes the
 * activity.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitJobTest {
	@Test
	public void exitAsksNoKeepsTheMenuYesFinishes() throws Exception {
		Program.start(Program.size());
		assertTrue(Program.toMainMenu(false));
		boolean big = Program.large();
		Program.openMenuEntry(6);
		assertTrue("exit asks", Program.waitFor(() -> Program.menuScreen() == 0, 5000));
		Program.waitMs(300);
		Program.tap(big ? 708 : 279, big ? 404 : 206);
		// Screen -1 is the bare carousel, so this is the prompt closing without side effects.
		assertTrue("no returns to the menu", Program.waitFor(() -> Program.menuScreen() == -1, 5000));
		assertSame(Program.activity.menuScene, Program.layer());
		assertFalse(Program.activity.isFinishing());
		Program.openMenuEntry(6);
		assertTrue(Program.waitFor(() -> Program.menuScreen() == 0, 5000));
		Program.waitMs(300);
		Program.tap(big ? 93 : 41, big ? 404 : 206);
		assertTrue("yes finishes", Program.waitFor(() -> Program.activity.isFinishing(), 5000));
		// After yes the menu is left at screen 0, the prompt, and does not fall back to -1.
		assertEquals(0, Program.menuScreen());
		Program.stop();
	}
}
