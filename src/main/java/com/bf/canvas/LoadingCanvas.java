/*
 * Loading scene of the small layout, shown between phases. Its static mode, written by the
 * activity before each phase, tells it which scene to register when done. lateUpdate raises
 * progress in timed steps while the activity is transitioning and jumps it to 100 once the
 * background work ends. draw moves the shown value toward it, spins an image and scrolls a random
 * tip. When the shown value reaches 100 and no transition is running, lateUpdate asks the activity
 * to register the target scene.
 */
package com.bf.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.areas.GameTexts;
import com.bf.areas.ResourceTables;

import java.util.ArrayList;

public class LoadingCanvas extends CanvasScene {
	public final String canvasName = "LoadingCanvas";
	public static int mode;
	private int progress = 0;
	private int displayedProgress = 0;
	private int targetProgress = 100;
	private long currentTime;
	private long lastTickTime;
	private int intervalMillis = 1500;
	private int[] textureIds = new int[] { 302, 303, 366 };
	private int[] backgroundIds;
	private int rotation;
	private int textIndex;
	private int textX;
	private int textY;

	private ArrayList textureList;
	private ArrayList backgroundList;

	public LoadingCanvas() {
		backgroundIds = new int[] { 301 };
		textIndex = GameUtil.randomBelow(GameTexts.tips.length);
		textX = canvasWidth;
		textY = 10;
		textureList = new ArrayList();
		backgroundList = new ArrayList();
		// Bitmaps are preloaded once here; updateScenes never releases this scene, so they stay
		// loaded across phases.
		loadResources();
		resetRotation();
		mode = 0;
	}

	private void resetRotation() {
		this.rotation = 0;
	}

	private void drawLoading(Canvas canvas, Paint paint) {
		// Shown progress catches up faster once loading has finished
		if (displayedProgress < progress) {
			// The shown value never passes progress: it steps by 5 only when the gap is at least 5
			// and loading has finished. With progress at 100 and 43 shown, it goes 43, 48 and on
			// up to 98, then 99 and 100 one at a time.
			if (progress - displayedProgress < 5 || progress != targetProgress) {
				displayedProgress++;
			} else {
				displayedProgress += 5;
			}
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(301),
				canvasWidth / 2, canvasHeight / 2, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(302),
				canvasWidth / 2, canvasHeight / 2, 0);
		GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(303), 40, 12,
				rotation, canvasWidth / 2, canvasHeight / 2);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(366),
				canvasWidth / 2, 210, 0);
		GameUtil.renderer.drawOutlinedText(canvas, paint, GameTexts.tipPrefix
				+ GameTexts.tips[textIndex], textX, textY, 5,
				ResourceTables.orangeYellow, ResourceTables.tripletA);
		// Scrolls the tip to the left and picks a new one once it has left the screen
		textX -= 5;
		if (textX <= -GameUtil.renderer.measureTextWidth(paint, GameTexts.tipPrefix
				+ GameTexts.tips[textIndex])) {
			textX = canvasWidth;
			textIndex = GameUtil.randomBelow(GameTexts.tips.length);
		}
		// Ten degrees per draw, so one full turn takes 36 draws.
		rotation += 10;
		if (rotation >= 360) {
			rotation = 0;
		}
		paint.setColor(Color.rgb(0, 255, 0));
		switch (mode) {
		}
	}

	private void resetProgress() {
		progress = 0;
		displayedProgress = 0;
	}

	private void updateProgress() {
		// Completion is checked before progress is updated, so the call that first sees
		// transitioning cleared only sets progress to 100. The scene is registered on a later
		// call, once draw has caught the shown value up.
		if (!BFFAActivity.instance.transitioning
				&& displayedProgress == targetProgress) {
			switch (mode) {
			case 1:
				BFFAActivity.instance.refreshLogoScene();
				break;
			case 2:
				BFFAActivity.instance.refreshMenuScene();
				break;
			case 3:
				BFFAActivity.instance.refreshGameScene();
				break;
			}
		}
		if (!BFFAActivity.instance.transitioning) {
			progress = targetProgress;
		} else {
			// Steps stop once progress passes 90, so while transitioning it goes at most one step
			// beyond that. lastTickTime starts at 0 and register does not reset it, so the first
			// step of the first phase comes at once.
			if (progress <= targetProgress - 10) {
				currentTime = System.currentTimeMillis();
				if (currentTime - lastTickTime >= intervalMillis) {
					lastTickTime = currentTime;
					progress += 9 + GameUtil.randomBelow(2);
				}
			}
		}
	}

	private void loadResources() {
		textureList.clear();
		backgroundList.clear();
		for (int id : textureIds) {
			textureList.add(new Integer(id));
		}
		for (int id : backgroundIds) {
			backgroundList.add(new Integer(id));
		}
		BitmapCache.preload(textureList, backgroundList);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		drawLoading(canvas, paint);
		drawExtra(canvas, paint);
	}

	@Override
	public void update() {
	}

	@Override
	public void lateUpdate() {
		updateProgress();
	}

	@Override
	public void idle() {
	}

	@Override
	public void register() {
		// Progress is reset before registering so each phase starts its bar from 0.
		resetProgress();
		super.register();
	}

	public void drawExtra(Canvas canvas, Paint paint) {
	}
}
