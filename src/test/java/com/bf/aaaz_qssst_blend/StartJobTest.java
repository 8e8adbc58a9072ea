/*
 * Starts the game at the play.size display size, waits through loading and the logo, takes sound
 * off, asserts the main menu shows, then ends the engine threads.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobTest {
	@Test
	public void programStartsThroughLoadingAndLogoToTheMainMenu() throws Exception {
		Program.start(Program.size());
		assertTrue(Program.toMainMenu(false));
		Program.stop();
	}
}
