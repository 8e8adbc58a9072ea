/*
 * Opens menu entry 2 and checks, through Robolectric's ShadowActivity, that the activity starts an
 * ACTION_VIEW intent carrying a data URI. The menu stays on its carousel.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGamesJobTest {
	@Test
	public void moreGamesOpensTheWebsite() throws Exception {
		Program.start(Program.size());
		assertTrue(Program.toMainMenu(false));
		ShadowActivity shadow = shadowOf(Program.activity);
		Program.openMenuEntry(2);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		assertTrue("an activity is started",
				Program.waitFor(() -> shadow.peekNextStartedActivity() != null, 5000));
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertNotNull(intent.getData());
		// The menu stays: the entry falls back to the carousel at once.
		assertEquals(-1, Program.menuField("subMode", "subScreen"));
		assertEquals(-1, Program.menuScreen());
		Program.stop();
	}
}
