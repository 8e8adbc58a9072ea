package com.bf.aaaz_qssst_blend;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.display.FrameEngine;
import com.jalnotia.bftool.display.Layer;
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
		// In mdpi one dp is one pixel, so w and h are the landscape screen size in pixels.
		RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-land-mdpi");
		// Robolectric decodes no audio: MediaPlayer.create needs to be told each clip's length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The same lifecycle order a device runs on launch.
		controller = Robolectric.buildActivity(BFFAActivity.class).create().start().resume().visible();
		activity = controller.get();
		// Gives CanvasView the surface size w x h, as a device's surface callback does; format 0
		// is passed.
		GameUtil.canvasView.surfaceChanged(GameUtil.canvasView.getHolder(), 0, w, h);
		return activity;
	}

	/** The activity goes to the background (onPause), as when the player switches away. */
	public static void pause() {
		controller.pause();
	}

	/** The activity comes back to the foreground (onResume). */
	public static void resume() {
		controller.resume();
	}

	/** The scene FrameEngine runs now. */
	public static Object layer() {
		return field(FrameEngine.instance, "layer");
	}

	public static void waitMs(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Sets the interrupt flag again so callers can still see it; waitFor keeps polling
			// regardless.
			Thread.currentThread().interrupt();
		}
	}

	/** Waits up to timeoutMs for the condition; returns whether it came true. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		// Wall-clock deadline, computed once.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean()) {
				return true;
			}
			waitMs(20);
		}
		// One more check after the deadline, so a condition that came true during the last sleep
		// still counts.
		return condition.getAsBoolean();
	}

	private static void send(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event; down time and event time are the same instant.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		GameUtil.canvasView.onTouchEvent(e);
		// The event goes back to the pool, so onTouchEvent must not keep a reference to it.
		e.recycle();
	}

	/** Touch down, held for ms while the finger rests, then lifted. */
	public static void hold(int x, int y, long ms) {
		send(MotionEvent.ACTION_DOWN, x, y);
		// However slow the frames come, a frame sees the finger down, and one sees it lifted.
		waitFor(() -> !Layer.scaledPoints.isEmpty(), 3000);
		// One MOVE every 40 ms at the same point: e.g. ms 160 gives 4 moves (t 0, 40, 80, 120); ms
		// 0 gives none.
		for (long t = 0; t < ms; t += 40) {
			waitMs(40);
			send(MotionEvent.ACTION_MOVE, x, y);
		}
		send(MotionEvent.ACTION_UP, x, y);
		waitFor(() -> Layer.scaledPoints.isEmpty(), 3000);
		// A pause after the lift before the next action.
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
		// A copy, so the PNG is written from one frame while the engine threads go on drawing to
		// backBuffer.
		Bitmap frame = BitmapCache.backBuffer.copy(Bitmap.Config.ARGB_8888, false);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality 100 has no effect on it.
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static boolean large() {
		// Widths of 800 and up use the 800 set of scenes and coordinates, anything smaller the 320
		// set.
		return activity.screenWidth >= 800;
	}

	/**
	 * Waits through loading and the logo to its sound choice, taps sound on (left) or off (right)
	 * and waits until the main menu runs.
	 */
	public static boolean toMainMenu(boolean soundOn) {
		// Phase (800 set) or state (320 set) 1 is the logo's sound choice.
		boolean choice = waitFor(() -> layer() == activity.logoScene && (large()
				? ((com.bf.gamemenu.LogoCanvas) activity.logoScene).phase == 1
				: ((com.bf.canvas.GameLogoCanvas) activity.logoScene).state == 1), 30000);
		if (!choice) {
			return false;
		}
		boolean big = large();
		return tapUntil(big ? (soundOn ? 93 : 708) : (soundOn ? 41 : 279), big ? 404 : 206,
				() -> layer() != activity.logoScene)
				&& waitFor(() -> layer() == activity.menuScene, 30000);
	}

	/** An int field of obj (private ones too), looked up on its class and superclasses. */
	public static int intField(Object obj, String name) {
		// Unboxes, so a field that is null throws NullPointerException and a non-Integer throws
		// ClassCastException.
		return (Integer) field(obj, name);
	}

	/**
	 * The menu scene's screen (GameMenuCanvas screenId in the 800 set, screenState in the 320 set):
	 * -1 main menu, 1 save slots, 2-4 slot prompts, 5 intro story, 6 briefing, 7 world map,
	 * 8 map menu, 10 armory, 11 buy-slot prompt, 12 too few coins, 13 buy-weapon prompt.
	 */
	public static int menuScreen() {
		return intField(activity.menuScene, large() ? "screenId" : "screenState");
	}

	/** A finger put down at (x1, y1), moved in steps to (x2, y2) over ms, then lifted. */
	public static void drag(int x1, int y1, int x2, int y2, long ms) {
		send(MotionEvent.ACTION_DOWN, x1, y1);
		// At least one step; e.g. ms 200 gives 5 steps of a fifth of the way each, and the last
		// lands on (x2, y2).
		long steps = Math.max(1, ms / 40);
		for (long i = 1; i <= steps; i++) {
			waitMs(40);
			// i and steps are long, so the products stay in long before the division and the cast
			// back to int.
			send(MotionEvent.ACTION_MOVE, (int) (x1 + (x2 - x1) * i / steps), (int) (y1 + (y2 - y1) * i / steps));
		}
		// Rests at (x2, y2) before lifting.
		waitMs(120);
		send(MotionEvent.ACTION_UP, x2, y2);
		waitMs(200);
	}

	/** As toBriefing(slot), in save slot 1. */
	public static boolean toBriefing() {
		return toBriefing(0);
	}

	/**
	 * From the main menu, as a player starts a new game: Start game, save slot (0 to 2, empty),
	 * confirm, the intro story played to its end and tapped: waits until the briefing
	 * (menuScreen 6) of the slot's current level shows.
	 */
	public static boolean toBriefing(int slot) {
		boolean big = large();
		return waitFor(() -> layer() == activity.menuScene && menuScreen() == -1, 10000)
				&& tapUntil(big ? 392 : 185, big ? 381 : 193, () -> menuScreen() == 1)
				&& tapUntil(big ? 400 : 160, big ? 105 + slot * 135 : 46 + slot * 74, () -> menuScreen() == 2)
				&& tapUntil(big ? 290 : 105, big ? 260 : 142, () -> menuScreen() == 5)
				&& waitFor(() -> com.bf.areas.StoryScreen.instance.isTextDone(), 20000)
				&& tapUntil(big ? 400 : 160, big ? 240 : 120, () -> menuScreen() == 6);
	}

	/**
	 * Taps (x, y) until the condition holds; again while it doesn't, since a scene in the middle
	 * of a fade ignores taps. Each try waits 4 s for the condition.
	 */
	public static boolean tapUntil(int x, int y, BooleanSupplier condition) {
		// At most 4 taps, each followed by up to 4 s of waiting.
		for (int i = 0; i < 4; i++) {
			tap(x, y);
			if (waitFor(condition, 4000)) {
				return true;
			}
		}
		return false;
	}

	/** From the briefing: taps its continue arrow line by line until the world map (menuScreen 7) shows. */
	public static boolean toMap() {
		// Stops at 20 taps or as soon as the briefing is left.
		for (int i = 0; i < 20 && menuScreen() == 6; i++) {
			tap(large() ? 734 : 273, large() ? 365 : 191);
		}
		return waitFor(() -> menuScreen() == 7, 5000);
	}

	/** A main-menu int field read by its 800-set name or its 320-set twin's name. */
	public static int menuField(String name800, String name320) {
		return intField(activity.menuScene, large() ? name800 : name320);
	}

	/**
	 * On the main menu's carousel, once its press/fade is over: taps the right arrow until entry
	 * (0 start, 1 continue, 2 more games, 3 sound, 4 help, 5 about, 6 exit) shows, then the centre.
	 */
	public static void openMenuEntry(int entry) {
		boolean big = large();
		waitFor(() -> menuField("transitionState", "panelState") == 0, 5000);
		// At most 7 taps, one per entry, so a missing entry cannot loop forever.
		for (int i = 0; i < 7 && menuField("selectedIndex", "menuIndex") != entry; i++) {
			tap(big ? 544 : 250, big ? 381 : 191);
		}
		tap(big ? 392 : 185, big ? 381 : 193);
	}

	/**
	 * From the world map: taps level 1's node (always open) and waits through the loading screen
	 * (slow here) until the level scene runs; it opens on the tutorial (or its intro, if the
	 * tutorial was switched off).
	 */
	public static boolean toLevel() {
		// Element 0 of the node is its x, element 1 its y.
		int[] node = large() ? com.bf.areas.LevelData.pathPointsA[0] : com.bf.areas.LevelData.pathPointsC[0];
		return tapUntil(node[0], node[1], () -> layer() != activity.menuScene)
				&& waitFor(() -> layer() == activity.gameScene, 180000);
	}

	/**
	 * The level scene's screen (GameScreen/GameScene screenState): -1 playing, 0 pause, 1 results,
	 * 2 game over, 5 tutorial, 6 intro.
	 */
	public static int levelScreen() {
		return intField(activity.gameScene, "screenState");
	}

	/** On the tutorial: taps its continue button and waits through the intro until play starts. */
	public static boolean toPlay() {
		return waitFor(() -> levelScreen() == 5, 10000)
				&& tapUntil(large() ? 518 : 214, large() ? 294 : 143, () -> levelScreen() != 5)
				&& waitFor(() -> levelScreen() == -1, 60000);
	}

	/**
	 * In play, as a player aims: puts the finger on the body of the standing zombie nearest the
	 * player and holds it there for ms (the sight follows the finger, the weapon fires). False when
	 * no standing zombie shows.
	 */
	public static boolean shootZombie(long ms) {
		int x = -1, y = -1;
		for (Object z : zombies()) {
			int[] body = ((int[][]) field(z, "hitBoxes"))[0];
			// The standing zombie with the largest body y wins; y starts at -1, so any standing
			// one with y 0 or more qualifies.
			if (intField(z, large() ? "hp" : "health") > 0 && body[1] > y) {
				x = body[0];
				y = body[1];
			}
		}
		if (x < 0) {
			return false;
		}
		hold(x, y, ms);
		return true;
	}

	/** The level's wave controller (WaveController in the 800 set, WaveDirector in the 320 set). */
	public static Object wave() {
		return field(activity.gameScene, large() ? "effects" : "effectManager");
	}

	/** The zombies on the field now. */
	public static java.util.List<Object> zombies() {
		// A copy, so callers iterate over a snapshot while the frames change the enemies list.
		return new java.util.ArrayList<>((java.util.List<?>) field(wave(), "enemies"));
	}

	/** Waits up to 5 s (the game's frames run on their own threads) until obj's int field holds value. */
	public static boolean waitForInt(Object obj, String name, int value) {
		return waitFor(() -> intField(obj, name) == value, 5000);
	}

	/** A field of obj (private ones too) by name, looked up on its class and superclasses. */
	public static Object field(Object obj, String name) {
		// The nearest class wins: a subclass field hides a superclass field of the same name.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		// No class in the chain declares it.
		throw new IllegalArgumentException(name);
	}

	/** Save slot 1's database row as the file holds it: the given columns, joined by spaces. */
	public static String savedRow(String... columns) {
		String path = activity.getDatabasePath("qssst_1bfgame.db").getPath();
		// Read-only, on row _id 1; values come back as strings in the order the columns were
		// given.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.query("qssst_1bfgame", columns, "_id = 1", null, null, null, null)) {
			c.moveToFirst();
			StringBuilder row = new StringBuilder(c.getString(0));
			for (int i = 1; i < columns.length; i++) {
				row.append(' ').append(c.getString(i));
			}
			return row.toString();
		}
	}

	/** Ends the engine threads, which run while GameUtil.running is set. */
	public static void stop() {
		// The threads see the cleared flag on their next pass; the 200 ms gives them time to end.
		GameUtil.running = false;
		waitMs(200);
	}
}
