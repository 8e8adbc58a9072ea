/*
 * Drives the main menu's carousel on either screen size. Taps on the left and right arrows step
 * the shown entry through indices 0 to 6, wrapping at both ends. A tap on the centre opens the
 * shown entry, and the menu scene stays current.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselJobTest {
	/**
	 * Index of the entry the carousel shows, read from the menu scene under the field name its
	 * screen size uses.
	 */
	private static int shown() {
		return Program.menuField("selectedIndex", "menuIndex");
	}

	/**
	 * The arrows sit at different places per layout: x 544 or 241 at y 381 on the large one, x 250
	 * or 122 at y 191 on the small one.
	 */
	private static void arrow(boolean right) {
		if (Program.large()) {
			Program.tap(right ? 544 : 241, 381);
		} else {
			Program.tap(right ? 250 : 122, 191);
		}
	}

	@Test
	public void arrowsMoveThroughTheSevenEntriesAndTheCentreOpensTheShownOne() throws Exception {
		Program.start(Program.size());
		assertTrue(Program.toMainMenu(false));
		assertEquals(0, shown());
		arrow(true);
		assertEquals(1, shown());
		arrow(false);
		arrow(false);
		assertEquals("left from the first entry wraps to the last", 6, shown());
		arrow(true);
		assertEquals("right from the last entry wraps to the first", 0, shown());
		for (int i = 1; i <= 6; i++) {
			arrow(true);
			assertEquals(i, shown());
		}
		// From entry 6, two steps left give 5 and then 4, the help entry.
		arrow(false);
		arrow(false);
		assertEquals(4, shown());
		// The centre button opens the shown entry (4, help) after its press animation and fade.
		if (Program.large()) {
			Program.tap(392, 381);
		} else {
			Program.tap(185, 193);
		}
		assertTrue("entry 4 opens", Program.waitFor(() -> Program.menuField("subMode", "subScreen") == 4, 5000));
		assertEquals(-1, Program.menuScreen());
		assertSame(Program.activity.menuScene, Program.layer());
		Program.stop();
	}
}
