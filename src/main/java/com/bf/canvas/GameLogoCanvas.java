/*
 * Logo scene of the small layout. It shows two splash images in turn and then a two-button choice
 * screen, where either button starts phase two toward the menu. lateUpdate times the splash
 * images, update handles the buttons and draw paints the current state. prepare fills the bitmap
 * id lists and preloads them, and release frees the same lists.
 */
package com.bf.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.areas.AreaHolder;
import com.bf.areas.ResourceTables;
import com.bf.areas.ShareController;
import com.bf.areas.StoryScreen;
import com.bf.assets.AssetIndex;
import com.bf.audio.AudioPlayer;

import java.util.ArrayList;

public class GameLogoCanvas extends CanvasScene {
	public final String canvasName = "GameLogoCanvas";
	public final int stateLogo = 0;
	public final int stateGame = 1;
	private int logoFrame = 0;
	private int logoFrameLimit = 2;
	private int frameCounter = 0;
	private int framesPerStep = 60;
	public int state;
	private int[] logoIds = new int[] { 309 };
	private int[] extraIds = new int[] { 252, 253 };
	private ArrayList idList;
	private ArrayList extraIdList;

	public GameLogoCanvas() {
		idList = new ArrayList();
		extraIdList = new ArrayList();
	}

	private void resetLogo() {
		setState(stateLogo);
	}

	private void drawScene(Canvas canvas, Paint paint) {
		drawBackground(canvas, paint);
		drawLogo(canvas, paint);
	}

	private void drawBackground(Canvas canvas, Paint paint) {
		switch (state) {
		}
	}

	private void setState(int mode) {
		state = mode;
		switch (mode) {
		case stateGame:
			// Entering the choice screen resets StoryScreen's choice to 0 before drawChoices uses
			// it.
			StoryScreen.instance.setChoice(0);
			break;
		}
	}

	private void drawLogo(Canvas canvas, Paint paint) {
		switch (state) {
		case stateLogo:
			switch (logoFrame) {
			case 0:
			case 1:
				// The bitmap id is 252 plus logoFrame, so frames 0 and 1 draw the two ids held in
				// extraIds, centred on the logical canvas.
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(252 + logoFrame), canvasWidth / 2,
						canvasHeight / 2, 0);
				break;
			}
			break;
		case stateGame:
			StoryScreen.instance.drawChoices(canvas, paint);
			break;
		}
	}

	private void drawButtons(Canvas canvas, Paint paint) {
		switch (state) {
		case stateGame:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		}
	}

	private void drawOverlay(Canvas canvas, Paint paint) {
	}

	/**
	 * logoIds and the shortRangeB table go into the first preload list, and the splash images 252
	 * and 253 go into the second.
	 */
	private void loadResourceLists() {
		idList.clear();
		extraIdList.clear();
		for (int id : logoIds) {
			idList.add(new Integer(id));
		}
		for (int id : extraIds) {
			extraIdList.add(new Integer(id));
		}
		for (int index = 0; index < ResourceTables.shortRangeB.length; index++) {
			idList.add(new Integer(ResourceTables.shortRangeB[index]));
		}
		BitmapCache.preload(idList, extraIdList);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		drawScene(canvas, paint);
		drawButtons(canvas, paint);
		drawOverlay(canvas, paint);
	}

	@Override
	public void update() {
		// ShareController is marked ready only while the first scaled touch point is present.
		if (scaledPoints.get(0) != null)
			ShareController.instance.ready = true;
		else
			ShareController.instance.ready = false;
		ShareController.instance.update();
		switch (state) {
		case stateGame:
			// Left button: continue with audio enabled
			AreaHolder.instance.leftButton.setBounds(canvasWidth / 2 - 119,
					canvasHeight / 2 + 86, 66, 62);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			// The break after a left tap skips the right button for that frame, so a single frame
			// cannot start phase two twice.
			if (AreaHolder.instance.leftButton.wasTapped()) {
				AssetIndex.interstitialPending = true;
				AssetIndex.interstitialShown = true;
				AudioPlayer.instance.loadSounds();
				AudioPlayer.instance.startMusic();
				BFFAActivity.instance.startPhaseTwo();
				break;
			}
			// Right button: continue with audio disabled
			AreaHolder.instance.rightButton.setBounds(canvasWidth / 2 + 119,
					canvasHeight / 2 + 86, 66, 62);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				addMask(65536);
				AssetIndex.interstitialPending = false;
				AssetIndex.interstitialShown = false;
				BFFAActivity.instance.startPhaseTwo();
			}
			break;
		}
	}

	@Override
	public void lateUpdate() {
		switch (state) {
		case stateLogo:
			// Each image lasts 61 lateUpdate calls: the counter climbs from 0 to 60, and the call
			// that finds it at 60 resets it and advances logoFrame. After two images, 122 calls,
			// the state becomes stateGame and logoFrame returns to 0.
			if (frameCounter < framesPerStep) {
				frameCounter++;
			} else {
				frameCounter = 0;
				logoFrame++;
				if (logoFrame >= logoFrameLimit) {
					logoFrame = 0;
					setState(stateGame);
				}
			}
			break;
		}
	}

	@Override
	public void idle() {
	}

	@Override
	public void prepare() {
		// Lists are rebuilt before preload so release frees exactly what was loaded.
		loadResourceLists();
		resetLogo();
		AreaHolder.instance.resetAreas();
	}

	@Override
	public void release() {
		BitmapCache.release(idList, extraIdList);
	}
}
