package com.bf.aaaz_qssst_blend;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.display.FrameEngine;
import com.jalnotia.bftool.image.BitmapCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a start, as a device does it: a landscape display of the given size, the
 * activity launched through its lifecycle, the surface size told to CanvasView, and touches sent
 * to CanvasView.onTouchEvent. The activity's own FrameEngine threads run the game.
 */
public class Program {
	public static BFFAActivity activity;
	private static ActivityController<BFFAActivity> controller;

	/** The display size under test: the play.size property, "800x480" or "320x240". */
	public static String size() {
		String size = System.getProperty("play.size", "");
		return size.isEmpty() ? "800x480" : size;
	}

	/** Starts BFFAActivity on a display of size "WxH", e.g. "800x480" or "320x240". */
	public static BFFAActivity start(String size) {
		String[] wh = size.split("x");
		int w = Integer.parseInt(wh[0]);
		int h = Integer.parseInt(wh[1]);
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-land-mdpi");
		// Robolectric decodes no audio: MediaPlayer.create needs to be told each clip's length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		controller = Robolectric.buildActivity(BFFAActivity.class).create().start().resume().visible();
		activity = controller.get();
		GameUtil.canvasView.surfaceChanged(GameUtil.canvasView.getHolder(), 0, w, h);
		return activity;
	}

	/** The scene FrameEngine runs now. */
	public static Object layer() {
		try {
			Field f = FrameEngine.class.getDeclaredField("layer");
			f.setAccessible(true);
			return f.get(FrameEngine.instance);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void waitMs(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits up to timeoutMs for the condition; returns whether it came true. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			waitMs(20);
		}
		return condition.getAsBoolean();
	}

	private static void send(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		GameUtil.canvasView.onTouchEvent(e);
		e.recycle();
	}

	/** Touch down, held for ms while the finger rests, then lifted. */
	public static void hold(int x, int y, long ms) {
		send(MotionEvent.ACTION_DOWN, x, y);
		for (long t = 0; t < ms; t += 40) {
			waitMs(40);
			send(MotionEvent.ACTION_MOVE, x, y);
		}
		send(MotionEvent.ACTION_UP, x, y);
		waitMs(200);
	}

	/** A touch down, a few frames, a touch up. */
	public static void tap(int x, int y) {
		hold(x, y, 160);
	}

	/** Writes the frame in BitmapCache.backBuffer as target/play/NAME.png. */
	public static File shot(String name) throws Exception {
		File dir = new File("target/play");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		Bitmap frame = BitmapCache.backBuffer.copy(Bitmap.Config.ARGB_8888, false);
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static boolean large() {
		return activity.screenWidth >= 800;
	}

	/**
	 * Waits through loading and the logo to its sound choice, taps sound on (left) or off (right)
	 * and waits until the main menu runs.
	 */
	public static boolean toMainMenu(boolean soundOn) {
		boolean choice = waitFor(() -> layer() == activity.secondScene && (large()
				? ((com.bf.gamemenu.LogoCanvas) activity.secondScene).phase == 1
				: ((com.bf.canvas.GameLogoCanvas) activity.secondScene).state == 1), 30000);
		if (!choice) {
			return false;
		}
		waitMs(200);
		if (large()) {
			tap(soundOn ? 93 : 708, 404);
		} else {
			tap(soundOn ? 41 : 279, 206);
		}
		return waitFor(() -> layer() == activity.thirdScene, 30000);
	}

	/** Ends the engine threads, which run while GameUtil.paused is set. */
	public static void stop() {
		GameUtil.paused = false;
		waitMs(200);
	}
}
