/*
 * Leaves the logo through its sound-on button and inspects AudioPlayer's private fields. The state
 * is LOADED, soundIds holds an entry for every key AU0 to AU21, and the mu0 music player plays.
 * The test then pauses and resumes the activity. It checks that the music player is released and
 * replaced, and that the accelerometer listener is removed and registered again.
 */
package com.bf.aaaz_qssst_blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;

import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoSoundJobTest {
	@Test
	public void logoLeftButtonTurnsSoundOnAndOpensTheMenu() throws Exception {
		Program.start(Program.size());
		assertTrue("menu after the logo's sound-on button", Program.toMainMenu(true));
		assertSame(Program.activity.menuScene, Program.layer());
		AudioPlayer player = AudioPlayer.instance;
		assertEquals(SoundIds.LOADED, Program.field(player, "state"));
		Map<?, ?> sounds = (Map<?, ?>) Program.field(player, "soundIds");
		// Covers all 22 keys, 0 to 21. Each int is boxed to Integer for the map lookup.
		for (int id = SoundIds.AU0; id <= SoundIds.AU21; id++) {
			assertNotNull("sound " + id + " loaded", sounds.get(id));
		}
		MediaPlayer music = (MediaPlayer) Program.field(player, "musicPlayer");
		assertNotNull("music mu0 loaded", music);
		assertTrue("music plays", music.isPlaying());

		// In the background the music player and the accelerometer are given back; back in the
		// foreground the sound that was switched on plays again and the sensor is listened to.
		SensorManager sensors = (SensorManager) Program.activity.getSystemService(Context.SENSOR_SERVICE);
		SensorEventListener listener = (SensorEventListener) Program.field(Program.activity, "sensorListener");
		assertTrue(shadowOf(sensors).hasListener(listener));
		Program.pause();
		// END is the ShadowMediaPlayer state after release, so pausing gives the player up rather
		// than only stopping it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertFalse("no sensor in the background", shadowOf(sensors).hasListener(listener));
		Program.resume();
		// The player is read afresh from the field on each poll because the paused one was
		// released and cannot play again.
		assertTrue("music again", Program.waitFor(() -> {
			MediaPlayer again = (MediaPlayer) Program.field(player, "musicPlayer");
			return again != null && again.isPlaying();
		}, 5000));
		// The same listener object is registered again, not a new one.
		assertTrue(shadowOf(sensors).hasListener(listener));
		Program.stop();
	}
}
