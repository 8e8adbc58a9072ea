/*
 * Runs a set of menu screens inside one canvas scene: the animated title panel, a three-slot group
 * picker with confirmation dialogs, story and dialogue pages, a scrollable route map, a settings
 * dialog, and a slot and item shop. screenState picks the active screen; when it matches no listed
 * case, subScreen picks a title sub-view, and on screen 8 dialogState picks the dialog page. Each
 * frame update() reads the first scaled touch point, places the shared AreaHolder buttons for the
 * current screen and acts on at most one tap; lateUpdate() advances that screen's animations;
 * draw() paints the background, the overlay and then the buttons. groupIndex chooses which of the
 * three SaveSlot singletons every save read and write goes to, and slotRects and itemRects hold a
 * copy of that save's arrays that the sync methods write back. prepare() has to run before the
 * scene is used, because it preloads the bitmaps whose sizes the reset methods read and allocates
 * routeNodes.
 */
package com.bf.canvas;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.areas.AreaHolder;
import com.bf.areas.GameTexts;
import com.bf.areas.GeometryHelper;
import com.bf.areas.LevelData;
import com.bf.areas.ResourceTables;
import com.bf.areas.ShareController;
import com.bf.areas.StoryScreen;
import com.bf.assets.AssetIndex;
import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;
import com.bf.effect.FadeZoomEffectAlt;
import com.bf.save.SaveSlot1;
import com.bf.save.SaveSlot2;
import com.bf.save.SaveSlot3;

import java.util.ArrayList;

/**
 * 游戏菜单画布：标题菜单、存档选择、剧情对白、关卡地图、设置与商店界面。
 */
public class GameMenuCanvas extends CanvasScene {
	/**
	 * Chooses the branch taken by update, lateUpdate, drawBackground, drawOverlay and drawPanels;
	 * any value those switches do not list, such as -1, falls through to the subScreen branches.
	 * Change it only through setScreen so that each screen's entry work runs.
	 */
	private int screenState;
	private int stepState;
	/**
	 * Sub-state of screen 8: -1 and any other unlisted value show the four-button panel, 1 and 3
	 * show StoryScreen choices, 2 shows the animated story, and 0 shows nothing and takes no
	 * input.
	 */
	private int dialogState;
	/**
	 * Last position of the first scaled touch point. It is not cleared when the finger lifts, so
	 * the hit tests run against the most recent touch.
	 */
	private int touchX, touchY;
	/**
	 * dragState is 0 until a press is captured and 1 while panning. hoveredSlot is the slot drawn
	 * with a highlight, pendingSlot the locked slot offered for sale, buyCost that slot's price,
	 * selectedItemSlot the unlocked item that a slot tap equips, and selectedItemIndex the locked
	 * item offered for sale.
	 */
	private int introPhase, introSpeed, letterCount, frameIndex, routeTimer,
			routeTimerMax, dragState, hoveredSlot, pendingSlot, buyCost,
			selectedItemSlot, selectedItemIndex;
	/**
	 * panelState 0 is idle, 1 plays the panel frames, 2 fades out and 3 fades back in. fadeAlpha
	 * is the paint alpha that draw() applies to the whole scene.
	 */
	private int panelState, fadeAlpha, panelX, panelY, panelAnimCounter,
			panelAnimFrames;
	/**
	 * groupIndex, from 0 to 2, selects SaveSlot1 to SaveSlot3. pendingState, pendingAlpha and
	 * pendingScale drive the grow-then-fade marker drawn over a group on subScreen 1.
	 */
	private int groupIndex, pendingState, pendingAlpha, pendingScale;
	/**
	 * stageIndex is the current line in GameTexts.dialogues[selectedRoute] and stageCount is the
	 * number of lines. scrollIndex indexes LevelData.deltaSteps and blinkIndex indexes
	 * blinkFrames.
	 */
	private int stageIndex, stageCount, scrollIndex, blinkIndex;
	/**
	 * routeState 0 accepts map input, 1 moves along routePoints, 2 zooms and 3 waits before the
	 * game starts. routeFrame is the index into routePoints, and routeStep is how far it moves on
	 * the next frame.
	 */
	private int routeState, selectedRoute, routeFrame, routeStep;
	/**
	 * Point path built by PathBuilder from the fixed point (-92,-92) to the chosen node. Each row
	 * is read as x, y, and routeFrame indexes it.
	 */
	private int[][] routePoints;
	/**
	 * Thirty rows of x, y, width, height. x and y are LevelData.pathPointsC shifted by viewOffset,
	 * so hit tests line up with where the nodes are drawn.
	 */
	private int[][] routeNodes;
	/**
	 * Zoom factor applied around the chosen node. It runs from 1.0 to 1.5 while routeState is 2.
	 */
	private float routeScale;

	/**
	 * menuIndex is the title option, wrapped to the range 0 to 6, that takes effect when the panel
	 * fade ends. subScreen is the title sub-view.
	 */
	private int menuIndex, subScreen;

	// constants
	public final String TAG = "GameMenuCanvas";
	// bitmap ids preloaded for this scene
	private int[] itemIds = { 309, 311, 312, 313, 314, 315, 316, 317, 318,
			319, 320, 321, 322, 323, 324, 325, 326, 330, 331, 332, 333, 334,
			335, 336, 337, 338, 339, 345, 346, 347, 349, 359, 360, 361, 362,
			363, 364, 365, 366, 367, 368, 369, 370, 372, 373, 376, 377, 392,
			393, 394, 395, 396, 397, 398, 508, 509 };

	/**
	 * Kept apart from itemIds because it goes to BitmapCache.preload and release as a separate
	 * second list.
	 */
	private int[] extraItemIds = { 310, 344, 375 };

	// graphical elements
	private int[][] introRects = new int[2][5];
	/**
	 * Index 0 is the alpha of the rotating intro image. Index 1 is a counter that steps by 10 and
	 * wraps at 360, passed to drawRotated.
	 */
	private int[] introAlpha = new int[2];
	/**
	 * One on/off flag per title frame, walked by frameIndex through 29 entries. The ones at
	 * indexes 4 to 9 and 14 to 19 make drawCharacterPanel show its flashing images.
	 */
	private int[] frameFlags = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 1,
			1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Three rows of x, y, width, height and a used flag. Index 4 is 1 for a used group, which
	 * picks bitmap 331 instead of 330 and decides where a tap on the group leads.
	 */
	private int[][] groupRects = new int[3][5];
	/**
	 * Thirty entries that ramp 0 to 3 and back to 1, five frames per step. They are used as the
	 * frame index for a four-frame portrait strip.
	 */
	private int[] blinkFrames = { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2,
			3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1 };
	/**
	 * Holds FadeZoomEffectAlt objects. advanceScrollFrame adds them and drawParticles drops them
	 * once they report finished.
	 */
	private ArrayList particles = new ArrayList();
	/**
	 * Eight rows of x, y and animation frame. The frame is re-randomised below 14 on every frame
	 * once a route has been chosen.
	 */
	private int[][] markers = new int[8][3];
	private Matrix scaleMatrix = new Matrix();
	/**
	 * Map pan offset, kept within [-480, 0] on x and [-240, 0] on y.
	 */
	private int[] viewOffset = new int[2];
	/**
	 * viewOffset at the moment a drag began. New offsets are measured from it, so they do not
	 * build up error from frame to frame.
	 */
	private int[] dragOrigin = new int[2];
	private int[] dragStart = new int[2];
	/**
	 * Four rows of x, y, width, height for the settings panel buttons. Row 0 returns to the map
	 * and rows 1 to 3 open dialog states 1 to 3.
	 */
	private int[][] menuButtons = new int[4][4];
	private int[][] slotRects = new int[4][5];
	/**
	 * Fourteen rows of x, y, width, height, unlock flag (1 unlocked, 0 locked) and the index of
	 * the slot holding the item, or -1.
	 */
	private int[][] itemRects = new int[14][6];
	/**
	 * itemList and extraItemList are filled by loadItemLists and passed together to both preload
	 * and release.
	 */
	private ArrayList itemList = new ArrayList();
	private ArrayList extraItemList = new ArrayList();

	/**
	 * Writes the four slot states at index 4 back to the active save's groupA. It runs after each
	 * change to slotRects; a groupIndex outside 0 to 2 writes nothing.
	 */
	private void syncEquipped() {
		switch (groupIndex) {
		case 0:
			SaveSlot1.instance.setGroupA(new int[] { slotRects[0][4],
					slotRects[1][4], slotRects[2][4], slotRects[3][4] });
			break;

		case 1:
			SaveSlot2.instance.setGroupA(new int[] { slotRects[0][4],
					slotRects[1][4], slotRects[2][4], slotRects[3][4] });
			break;

		case 2:
			SaveSlot3.instance.setGroupA(new int[] { slotRects[0][4],
					slotRects[1][4], slotRects[2][4], slotRects[3][4] });
			break;
		}
	}

	/**
	 * Writes the fourteen unlock flags at index 4 back to the active save's groupB, in item order.
	 */
	private void syncUnlocked() {
		switch (groupIndex) {
		case 0:
			SaveSlot1.instance.setGroupB(new int[] { itemRects[0][4],
					itemRects[1][4], itemRects[2][4], itemRects[3][4],
					itemRects[4][4], itemRects[5][4], itemRects[6][4],
					itemRects[7][4], itemRects[8][4], itemRects[9][4],
					itemRects[10][4], itemRects[11][4], itemRects[12][4],
					itemRects[13][4] });
			break;

		case 1:
			SaveSlot2.instance.setGroupB(new int[] { itemRects[0][4],
					itemRects[1][4], itemRects[2][4], itemRects[3][4],
					itemRects[4][4], itemRects[5][4], itemRects[6][4],
					itemRects[7][4], itemRects[8][4], itemRects[9][4],
					itemRects[10][4], itemRects[11][4], itemRects[12][4],
					itemRects[13][4] });
			break;

		case 2:
			SaveSlot3.instance.setGroupB(new int[] { itemRects[0][4],
					itemRects[1][4], itemRects[2][4], itemRects[3][4],
					itemRects[4][4], itemRects[5][4], itemRects[6][4],
					itemRects[7][4], itemRects[8][4], itemRects[9][4],
					itemRects[10][4], itemRects[11][4], itemRects[12][4],
					itemRects[13][4] });
			break;
		}
	}

	/**
	 * Taps on screen 5 are ignored until StoryScreen reports its text done; after that a tap moves
	 * on to the dialogue screen.
	 */
	private void onSpecialReady() {
		if (StoryScreen.instance.isTextDone())
			setScreen(6);
	}

	/**
	 * Only nodes whose index is at most the save's layer can be picked; later nodes fail the
	 * getSelectedIndex test. Each hit box is centred on the node, so a node at (200,100) with a 33
	 * box is tested from (184,84) with width 33. The first hit wins. Setting routeState to 1 stops
	 * update from taking more map input.
	 */
	private void handleRouteSelect() {
		for (int i = 0; i < routeNodes.length; i++)
			if (getSelectedIndex() >= i) {
				if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
						(routeNodes[i][0] - routeNodes[i][2] / 2),
						(routeNodes[i][1] - routeNodes[i][3] / 2),
						routeNodes[i][2], routeNodes[i][3])) {
					routePoints = GameUtil.PathBuilder.buildPath(-92, -92,
							routeNodes[i][0], routeNodes[i][1]);
					selectedRoute = i;
					routeState = 1;
					AudioPlayer.instance
							.playSound(SoundIds.select);
					break;
				}
			}
	}

	/**
	 * Called on each frame while buttonE is pressed. update sets dragState back to 0 when it is
	 * released, so the next press records a new start.
	 */
	private void handleDrag() {
		switch (dragState) {
		// The first frame of a press only records where the touch and the view started.
		case 0:
			dragStart[0] = touchX;
			dragStart[1] = touchY;
			dragOrigin[0] = viewOffset[0];
			dragOrigin[1] = viewOffset[1];
			dragState++;
			return;

		case 1:
			// The map pans only after the finger has moved at least 10 units from the start, so a
			// plain tap does not nudge it.
			if (GeometryHelper.instance.distance(dragStart[0], dragStart[1],
					touchX, touchY) >= 10) {
				// Offset is origin plus total finger movement. With origin x -100, start x 300 and
				// touch x 250, the result is -150.
				viewOffset[0] = dragOrigin[0] + touchX - dragStart[0];
				viewOffset[1] = dragOrigin[1] + touchY - dragStart[1];
				// Clamps the pan, so an x of -500 becomes -480 and a y of 12 becomes 0.
				if (viewOffset[0] <= -480)
					viewOffset[0] = -480;
				if (viewOffset[0] >= 0)
					viewOffset[0] = 0;
				if (viewOffset[1] <= -240)
					viewOffset[1] = -240;
				if (viewOffset[1] >= 0)
					viewOffset[1] = 0;
				// Rebuilds node positions from the unshifted LevelData points each time, so the
				// offset is not applied twice.
				for (int i = 0; i < routeNodes.length; i++) {
					routeNodes[i][0] = LevelData.pathPointsC[i][0]
							+ viewOffset[0];
					routeNodes[i][1] = LevelData.pathPointsC[i][1]
							+ viewOffset[1];
				}
			}
			return;
		}
	}

	private void handleMenuButtons() {
		for (int i = 0; i < menuButtons.length; i++) {
			if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
					(menuButtons[i][0] - menuButtons[i][2] / 2),
					(menuButtons[i][1] - menuButtons[i][3] / 2),
					menuButtons[i][2], menuButtons[i][3])) {
				// Button 0 closes the panel and returns to the map; buttons 1 to 3 switch to the
				// dialog state with the same number.
				if (i == 0) {
					setDialogState(-1);
					setScreen(7);
				} else {
					setDialogState(i);
				}
				break;
			}
		}
	}

	/**
	 * Advances the route launch. In stage 1 routeStep starts at 2 and grows by 2, so routeFrame
	 * goes 2, 6, 12, 20 and so on until it is clamped to the last point. Stage 2 adds 0.05 to the
	 * zoom until it reaches 1.5, about ten frames. Stage 3 counts routeTimerMax (8) frames and
	 * then calls startGame.
	 */
	private void updateRouteAnim() {
		switch (routeState) {
		case 1:
			routeFrame += routeStep;
			routeStep += 2;
			if (routeFrame >= routePoints.length - 1) {
				routeFrame = routePoints.length - 1;
				routeState++;
			}
			break;

		case 2:
			// The sum is done in double and cast back to float.
			routeScale = (float) (routeScale + 0.05D);
			if (routeScale >= 1.5D) {
				routeScale = 1.5F;
				routeState++;
			}
			break;

		case 3:
			routeTimer++;
			if (routeTimer >= routeTimerMax) {
				routeTimer = 0;
				startGame();
			}
			break;
		}

		// Marker frames only start to flicker once a route has been chosen.
		if (routeState >= 1)
			for (int i = 0; i < markers.length; i++)
				markers[i][2] = GameUtil.randomBelow(14);
	}

	/**
	 * Walks blinkIndex through 0 to 29 and wraps to 0.
	 */
	private void advanceBlink() {
		if (blinkIndex < blinkFrames.length - 1) {
			blinkIndex++;
		} else {
			blinkIndex = 0;
		}
	}

	/**
	 * Walks deltaSteps and spawns an effect at (296,194) on every sixth index. Index 0 is reached
	 * through the wrap branch, so it spawns nothing.
	 */
	private void advanceScrollFrame() {
		if (scrollIndex < LevelData.deltaSteps.length - 1) {
			scrollIndex++;
			if (scrollIndex % 6 == 0)
				particles.add(new FadeZoomEffectAlt(296, 194));
		} else {
			scrollIndex = 0;
		}
	}

	/**
	 * State 1 grows pendingScale from 0 to 10 over ten frames. State 2 then fades pendingAlpha
	 * from 255 to 0 by 17 a frame, which takes 15 frames, and returns to idle.
	 */
	private void updateFadeIn() {
		switch (pendingState) {
		case 1:
			pendingScale++;
			if (pendingScale >= 10) {
				pendingScale = 10;
				pendingState++;
			}
			break;

		case 2:
			pendingAlpha -= 17;
			if (pendingAlpha <= 0) {
				pendingAlpha = 0;
				pendingState = 0;
			}
			break;
		}
	}

	/**
	 * lateUpdate runs this on every frame, whatever the screen. State 1 counts up to
	 * panelAnimFrames * 3 (12 with the default 4), giving three panel frames of four ticks each.
	 * State 2 fades the scene out over 15 frames and then switches screen. State 3 fades it back
	 * in.
	 */
	private void updateFadeSequence() {
		switch (panelState) {
		case 1:
			panelAnimCounter++;
			if (panelAnimCounter >= panelAnimFrames * 3) {
				panelAnimCounter = panelAnimFrames * 3;
				panelState++;
			}
			break;

		case 2:
			fadeAlpha -= 17;
			if (fadeAlpha <= 0) {
				fadeAlpha = 0;
				panelState++;
				// menuIndex 0 opens screen 1, 6 opens screen 0, and 1 to 5 become the subScreen
				// with the same number. The switch happens at alpha 0, so the new view then fades
				// in.
				switch (menuIndex) {
				case 0:
					setScreen(1);
					break;

				case 6:
					setScreen(0);
					break;

				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					setSubScreen(menuIndex);
					break;
				}
			}
			break;

		case 3:
			fadeAlpha += 17;
			if (fadeAlpha >= 255) {
				fadeAlpha = 255;
				panelState = 0;
			}
			break;
		}
	}

	/**
	 * frameIndex cycles on every call. In phase 0 one copy of bitmap 318 rises to y 32 while
	 * another slides right to the centre. Each sets its done flag at index 4, and the phase
	 * advances when both are set. Phases 1 to 3 fade the overlay in, widen bitmap 316 over ten
	 * steps and fade out. Phase 4 sends both copies to their end points. Later phases do nothing.
	 */
	private void updateIntro() {
		if (frameIndex < frameFlags.length - 1) {
			frameIndex++;
		} else {
			frameIndex = 0;
		}
		switch (introPhase) {
		case 0:
			introRects[0][1] -= introSpeed;
			// With a start y of 340 and speed 20, y is 40 after 15 frames; on the 16th frame it
			// reaches 20 and is clamped to 32.
			if (introRects[0][1] <= introRects[0][2]) {
				introRects[0][1] = introRects[0][2];
				introRects[0][4] = 1;
			}
			introRects[1][0] += introSpeed;
			if (introRects[1][0] >= introRects[1][2]) {
				introRects[1][0] = introRects[1][2];
				introRects[1][4] = 1;
			}
			if (introRects[0][4] == 1 && introRects[1][4] == 1)
				introPhase++;
			break;

		case 1:
			introAlpha[0] += 17;
			if (introAlpha[0] >= 255) {
				introAlpha[0] = 255;
				introPhase++;
			}
			break;

		case 2:
			letterCount++;
			if (letterCount >= 10) {
				letterCount = 10;
				introPhase++;
			}
			break;

		case 3:
			introAlpha[0] -= 17;
			if (introAlpha[0] <= 0) {
				introAlpha[0] = 0;
				introPhase++;
			}
			break;

		case 4:
			// Row 0's end point at index 3 is its own start below the screen, so it slides back
			// down. Row 1's end point is past the right edge, so it keeps moving right.
			introRects[0][1] += introSpeed;
			if (introRects[0][1] >= introRects[0][3]) {
				introRects[0][1] = introRects[0][3];
				introRects[0][4] = 2;
			}
			introRects[1][0] += introSpeed;
			if (introRects[1][0] >= introRects[1][3]) {
				introRects[1][0] = introRects[1][3];
				introRects[1][4] = 2;
			}
			if (introRects[0][4] == 2 && introRects[1][4] == 2)
				introPhase++;
			break;

		default:
			break;
		}
		// The rotation counter only advances while the overlay is visible, in phases 1 to 3.
		if (introPhase >= 1 && introPhase <= 3) {
			introAlpha[1] += 10;
			if (introAlpha[1] >= 360)
				introAlpha[1] = 0;
		}
	}

	/**
	 * Order matters: both arrays are reloaded from the save before linkSlotsToItems rebuilds the
	 * item back-links from the fresh slot states.
	 */
	private void refreshAll() {
		refreshSlotStates();
		refreshUnlockStates();
		linkSlotsToItems();
	}

	/**
	 * The dialogue shown is the one for the save's current layer. If that route has no lines,
	 * setScreen(7) runs inside setScreen(6), so the screen ends on the map while the caller still
	 * goes on to refreshAll.
	 */
	private void enterSelectedGroup() {
		resetCounters();
		selectedItemSlot = 0;
		selectedRoute = getSelectedIndex();
		stageCount = GameTexts.dialogues[selectedRoute].length;
		if (stageCount == 0)
			setScreen(7);
		else
			AudioPlayer.instance.playSound(SoundIds.enter);
	}

	/**
	 * Copies the active save's groupA entries into index 4 of each slot row.
	 */
	private void refreshSlotStates() {
		for (int i = 0; i < slotRects.length; i++)
			slotRects[i][4] = getSlotState(i);
	}

	/**
	 * Copies the active save's groupB entries into index 4 of each item row.
	 */
	private void refreshUnlockStates() {
		for (int i = 0; i < itemRects.length; i++) {
			itemRects[i][4] = getItemState(i);
		}
	}

	/**
	 * Back-links each equipped item to its slot. A slot state of -1 or -2 matches no item index,
	 * so it links nothing. Items whose slot is not found are unlinked.
	 */
	private void linkSlotsToItems() {
		for (int j = 0; j < itemRects.length; j++)
			itemRects[j][5] = -1;
		for (int i = 0; i < slotRects.length; i++) {
			for (int j = 0; j < itemRects.length; j++) {
				if (slotRects[i][4] == j)
					itemRects[j][5] = i;
			}
		}
	}

	/**
	 * Save layer of the active group. Route nodes below it are drawn as passed, the one equal to
	 * it as current, and any above it are locked and cannot be tapped. The result is 0 when
	 * groupIndex is outside 0 to 2.
	 */
	private int getSelectedIndex() {
		switch (groupIndex) {
		case 0:
			return SaveSlot1.instance.getLayer();

		case 1:
			return SaveSlot2.instance.getLayer();

		case 2:
			return SaveSlot3.instance.getLayer();
		}
		return 0;
	}

	/**
	 * The save's score serves as the coin balance for both shop purchases.
	 */
	private int getCoinCount() {
		switch (groupIndex) {
		case 0:
			return SaveSlot1.instance.getScore();

		case 1:
			return SaveSlot2.instance.getScore();

		case 2:
			return SaveSlot3.instance.getScore();
		}
		return 0;
	}

	/**
	 * Both lists are cleared first, so calling prepare again does not add duplicate ids.
	 */
	private void loadItemLists() {
		itemList.clear();
		extraItemList.clear();
		byte index;
		int count, ids[];
		// index is a byte, so this loop only works for arrays of up to 127 entries; itemIds has
		// 56.
		for (count = (ids = itemIds).length, index = 0; index < count;) {
			int id = ids[index];
			itemList.add(new Integer(id));
			index++;
		}

		for (count = (ids = extraItemIds).length, index = 0; index < count;) {
			int id = ids[index];
			extraItemList.add(new Integer(id));
			index++;
		}

		// Appends the ResourceTables ids that the draw methods look up, so they are cached
		// together with the fixed ids.
		for (int j = 0; j < ResourceTables.shortRangeA.length; j++)
			itemList.add(new Integer(ResourceTables.shortRangeB[j]));

		for (int j = 0; j < ResourceTables.tripleB.length; j++)
			itemList.add(new Integer(ResourceTables.tripleB[j]));

		for (int j = 0; j < ResourceTables.quadB.length; j++)
			itemList.add(new Integer(ResourceTables.quadB[j]));

		for (int j = 0; j < ResourceTables.quadD.length; j++)
			itemList.add(new Integer(ResourceTables.quadD[j]));

		for (int j = 0; j < ResourceTables.quadF.length; j++)
			itemList.add(new Integer(ResourceTables.quadF[j]));

		for (int j = 0; j < ResourceTables.fourteenD.length; j++)
			itemList.add(new Integer(ResourceTables.fourteenD[j]));

		BitmapCache.preload(itemList, extraItemList);
	}

	/**
	 * Marks the group used, so the group menu shows the other bitmap and a tap leads to screen 3,
	 * then calls the save's updateRow. It runs after every purchase and equip and in startGame.
	 */
	private void activateGroup() {
		groupRects[groupIndex][4] = 1;
		switch (groupIndex) {
		case 0:
			SaveSlot1.instance.updateRow();
			break;

		case 1:
			SaveSlot2.instance.updateRow();
			break;

		case 2:
			SaveSlot3.instance.updateRow();
			break;
		}
	}

	/**
	 * Reverses activateGroup and calls the save's resetRow. It is reached from the left button on
	 * screen 3.
	 */
	private void deactivateGroup() {
		groupRects[groupIndex][4] = 0;
		switch (groupIndex) {
		case 0:
			SaveSlot1.instance.resetRow();
			break;

		case 1:
			SaveSlot2.instance.resetRow();
			break;

		case 2:
			SaveSlot3.instance.resetRow();
			break;
		}
	}

	/**
	 * Clears effects and marks the group used before the activity switches phase, then passes the
	 * group and the chosen route to the game scene.
	 */
	private void startGame() {
		clearParticles();
		activateGroup();
		BFFAActivity.instance.startPhaseThree();
		BFFAActivity.instance.gameScene.setSlot(groupIndex);
		BFFAActivity.instance.gameScene.setLevel(selectedRoute);
	}

	private void clearParticles() {
		particles.clear();
	}

	/**
	 * Depends on prepare having loaded bitmaps, because resetVisuals and resetSlots read bitmap
	 * sizes. resetRoute allocates the routeNodes array that the map methods use.
	 */
	private void resetAll() {
		resetMenus();
		resetPointer();
		resetVisuals();
		resetPanelState();
		resetCharacters();
		resetCounters();
		resetRoute();
		initGrid();
		resetSlots();
	}

	private void drawScene(Canvas canvas, Paint paint) {
		drawBackground(canvas, paint);
		drawOverlay(canvas, paint);
	}

	/**
	 * Screens 1 to 4 show the group menu under their dialogs; screens 6 to 9 show the map, the
	 * dialogue panel and the effects. Screens 0, 5 and 10 to 13 draw nothing here.
	 */
	private void drawBackground(Canvas canvas, Paint paint) {
		switch (screenState) {
		case 10:
		case 11:
		case 12:
		case 13:
		case 5:
		case 0:
			break;

		case 1:
		case 2:
		case 3:
		case 4:
			drawMainMenu(canvas, paint);
			break;

		case 6:
		case 7:
		case 8:
		case 9:
			drawMapLayer(canvas, paint);
			drawShopPanel(canvas, paint);
			drawParticles(canvas, paint);
			break;

		default:
			switch (subScreen) {
			default:
				break;
			}
			break;
		}
	}

	/**
	 * Drawn after the background so dialogs sit on top. On the default branch, subScreen -1 or any
	 * unlisted value draws the title panel, and subScreen 1 draws the group menu.
	 */
	private void drawOverlay(Canvas canvas, Paint paint) {
		switch (screenState) {
		case 10:
			drawSlots(canvas, paint);
			drawHeader(canvas, paint);
			break;

		case 11:
		case 12:
		case 13:
			drawSlots(canvas, paint);
			drawHeader(canvas, paint);
			break;

		case 6:
			break;

		case 5:
			StoryScreen.instance.drawStoryAlt(canvas, paint);
			break;

		case 2:
		case 3:
		case 4:
			drawSubMenu(canvas, paint);
			break;

		case 1:
			break;

		case 0:
			StoryScreen.instance.drawChoices(canvas, paint);
			break;

		case 9:
			break;

		case 7:
			break;

		case 8:
			drawDialog(canvas, paint);
			break;

		default:
			switch (subScreen) {
			case 2:
			case 6:
			case 0:
				break;

			case 1:
				drawMainMenu(canvas, paint);
				break;

			case 3:
				StoryScreen.instance.drawChoices(canvas, paint);
				break;

			case 4:
			case 5:
				StoryScreen.instance.drawAnimated(canvas, paint);
				break;

			default:
				drawCharacterPanel(canvas, paint);
				break;
			}
			break;
		}
	}

	/**
	 * When idle, the panel shows frame menuIndex of a seven-frame strip. During state 1, counter /
	 * panelAnimFrames picks the image: a counter of 5 with 4 frames gives 1 and so bitmap 313. At
	 * 12 the quotient is 3, which matches no case, so no panel is drawn. States 2 and 3 draw no
	 * panel either.
	 */
	private void drawCharacterPanel(Canvas canvas, Paint paint) {
		GameUtil.Painter.drawImage(canvas, paint,
				BitmapCache.getBitmap(310), canvasWidth / 2,
				canvasHeight / 2, 0);
		StoryScreen.instance.drawScrolling(canvas, paint);
		for (int i = 0; i < 4; i++)
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(ResourceTables.quadB[i]), LevelData.anchorsD[i][0],
					LevelData.anchorsD[i][1], 0);

		if (frameFlags[frameIndex] == 1) {
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(317), canvasWidth, 127, 4);
			for (int i = 0; i < 3; i++)
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(ResourceTables.tripleB[i]),
						LevelData.anchorsB[i][0], LevelData.anchorsB[i][1], 0);

		}

		switch (panelState) {
		default:
		case 2:
			break;

		case 0:
			GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
					.getBitmap(311), panelX, panelY, menuIndex,
					7, 0);
			break;

		case 1:
			switch (panelAnimCounter / panelAnimFrames) {
			case 0:
				GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
						.getBitmap(312), panelX, panelY,
						menuIndex, 7, 0);
				break;

			case 1:
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(313), panelX, panelY, 0);
				break;

			case 2:
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(314), panelX, panelY, 0);
				break;
			}
			break;
		}

		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(318), introRects[0][0],
				introRects[0][1], 0);
		GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
				.getBitmap(318), introRects[1][0],
				introRects[1][1], 0, 1);
		// The rotating image uses its own alpha, then the paint goes back to fadeAlpha so the rest
		// follows the scene fade.
		paint.setAlpha(introAlpha[0]);
		GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
				.getBitmap(319),
				(BitmapCache.getBitmap(319).getWidth() / 2),
				(BitmapCache.getBitmap(319).getHeight() / 2),
				introAlpha[1], introRects[1][2], introRects[0][2]);
		paint.setAlpha(fadeAlpha);
		// Width scales with letterCount, so a 200-wide bitmap at letterCount 4 is drawn 80 wide.
		// It is centred on the point where the two sliding images stop.
		int i = BitmapCache.getBitmap(316).getWidth()
				* letterCount / 10;
		int j = BitmapCache.getBitmap(316).getHeight();
		GameUtil.Painter.drawScaled(canvas, paint, BitmapCache
				.getBitmap(316), introRects[1][2] - i / 2,
				(introRects[0][2] - j / 2), i, j);
	}

	/**
	 * Each group shows bitmap 330 plus its used flag, with its number i + 1 drawn 49 units to the
	 * right. On subScreen 1 the chosen group also gets the scaled marker: a 60-wide bitmap at
	 * pendingScale 5 is drawn 30 wide.
	 */
	private void drawMainMenu(Canvas canvas, Paint paint) {
		GameUtil.Painter.drawImage(canvas, paint,
				BitmapCache.getBitmap(301), (canvasWidth / 2),
				(canvasHeight / 2), 0);
		for (int i = 0; i < groupRects.length; i++) {
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap((330 + groupRects[i][4])), groupRects[i][0],
					groupRects[i][1], 0);
			GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
					.getBitmap(332), i + 1,
					groupRects[i][0] + 49, groupRects[i][1], 0, 0);
		}

		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(326), 283, 222, 0);
		if (subScreen == 1) {
			paint.setAlpha(pendingAlpha);
			int i = BitmapCache.getBitmap(336).getWidth()
					* pendingScale / 10;
			int j = BitmapCache.getBitmap(336).getHeight()
					* pendingScale / 10;
			GameUtil.Painter.drawScaled(canvas, paint, BitmapCache
					.getBitmap(336), groupRects[groupIndex][0]
					- i / 2, groupRects[groupIndex][1] - j / 2, i, j);
			// Sets alpha to 255, not back to fadeAlpha, for whatever is drawn next.
			paint.setAlpha(255);
		}
	}

	private void drawSubMenu(Canvas canvas, Paint paint) {
		StoryScreen.instance.drawOverlay(canvas, paint);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(337), (canvasWidth / 2),
				(canvasHeight / 2), 0);
		// Screens 2, 3 and 4 map to subMenuTitles indexes 0, 1 and 2.
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(ResourceTables.subMenuTitles[screenState - 2]),
				(canvasWidth / 2), 110, 0);
	}

	private void drawMapLayer(Canvas canvas, Paint paint) {
		drawRoutes(canvas, paint);
		drawRouteMarkers(canvas, paint);
	}

	/**
	 * From stage 2 the matrix scales around the chosen node so it stays in place while the map
	 * grows. The matrix is set back to scale 1 afterwards so later layers are not zoomed.
	 */
	private void drawRoutes(Canvas canvas, Paint paint) {
		if (routeState >= 2) {
			scaleMatrix.setScale(routeScale, routeScale,
					routeNodes[selectedRoute][0], routeNodes[selectedRoute][1]);
			canvas.setMatrix(scaleMatrix);
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(344), viewOffset[0],
				viewOffset[1], 5);
		// getSelectedIndex is read three times per node, so each node is drawn once, as passed,
		// locked or current.
		for (int i = 0; i < routeNodes.length; i++) {
			if (i < getSelectedIndex())
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(509), routeNodes[i][0],
						routeNodes[i][1], 0);

			if (i > getSelectedIndex())
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(508), routeNodes[i][0],
						routeNodes[i][1], 0);

			if (i == getSelectedIndex())
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(347), routeNodes[i][0],
						routeNodes[i][1], 0);
		}

		if (routeState >= 2) {
			scaleMatrix
					.setScale(1.0F, 1.0F, (canvasWidth / 2), (canvasHeight / 2));
			canvas.setMatrix(scaleMatrix);
		}
	}

	/**
	 * From stage 1 the cursor follows routePoints[routeFrame], with four copies of bitmap 373
	 * placed 45 units left, right, above and below it. The two button images sit 131 units either
	 * side of centre and match the map's button bounds in update. The markers are drawn 20 units
	 * left of their stored x, from 42 to 147.
	 */
	private void drawRouteMarkers(Canvas canvas, Paint paint) {
        if (routeState >= 1) {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache
                    .getBitmap(372), routePoints[routeFrame][0],
                    routePoints[routeFrame][1], 0);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache
                    .getBitmap(373), routePoints[routeFrame][0]
                    - 45, routePoints[routeFrame][1], 4);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache
                    .getBitmap(373), routePoints[routeFrame][0]
                    + 45, routePoints[routeFrame][1], 3);
            GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
                    .getBitmap(373), routePoints[routeFrame][0],
                    routePoints[routeFrame][1] - 45, 2, 1);
            GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
                    .getBitmap(373), routePoints[routeFrame][0],
                    routePoints[routeFrame][1] + 45, 1, 1);
        }
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(345), 16, 34, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(338), (canvasWidth / 2) - 131,
				(canvasHeight / 2) + 102, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(339), (canvasWidth / 2) + 131,
				(canvasHeight / 2) + 102, 0);
		for (int i = 0; i < markers.length; i++)
			GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
					.getBitmap(346), markers[i][0] - 20,
					markers[i][1], markers[i][2], 14, 0);

	}

	/**
	 * Drawn only on screen 6 and only once StoryScreen's fade is done. The first field of each
	 * dialogue line is parsed as an integer that has to index quadF and quadD, to choose the
	 * portrait; the second field is the text. Bitmap 368 bobs by deltaSteps[scrollIndex].
	 */
	private void drawShopPanel(Canvas canvas, Paint paint) {
		if (screenState == 6) {
			StoryScreen.instance.drawOverlay(canvas, paint);
			StoryScreen.instance.drawBars(canvas, paint);
			if (StoryScreen.instance.isFadeDone()) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(349), (canvasWidth / 2),
						canvasHeight, 2);
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(ResourceTables.quadF[Integer
								.parseInt(GameTexts.dialogues[selectedRoute][stageIndex][0])]),
						12, 213, 0);
				GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
						.getBitmap(ResourceTables.quadD[Integer
								.parseInt(GameTexts.dialogues[selectedRoute][stageIndex][0])]),
						42, 213, blinkFrames[blinkIndex], 4, 0);
				GameUtil.strings.drawTextBox(canvas, paint,
						GameTexts.dialogues[selectedRoute][stageIndex][1], 72, 199, 232,
						33, ResourceTables.orangeYellow,
						ResourceTables.tripletA, 0);
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(369), 294, 194, 0);
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(368), 294,
						(178 + LevelData.deltaSteps[scrollIndex]), 0);
			}
		}
	}

	/**
	 * The default case covers -1, the button panel whose hit areas are menuButtons.
	 */
	private void drawDialog(Canvas canvas, Paint paint) {
		switch (dialogState) {
		default:
			StoryScreen.instance.drawOverlay(canvas, paint);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(361), (canvasWidth / 2),
					(canvasHeight / 2), 0);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(362), (canvasWidth / 2),
					(canvasHeight / 2), 0);
			break;

		case 1:
		case 3:
			StoryScreen.instance.drawChoices(canvas, paint);
			break;

		case 2:
			StoryScreen.instance.drawAnimated(canvas, paint);
			break;

		case 0:
			break;
		}
	}

	/**
	 * Walks backwards so that remove(i) does not skip the next element. Finished effects are
	 * removed instead of drawn.
	 */
	private void drawParticles(Canvas canvas, Paint paint) {
		for (int i = particles.size() - 1; i >= 0; i--)
			if (((FadeZoomEffectAlt) particles.get(i)).isFinished())
				particles.remove(i);
			else
				((FadeZoomEffectAlt) particles.get(i)).draw(canvas, paint);
	}

	/**
	 * setScreen(-1) also resets the title visuals and panel state.
	 */
	private void resetMenus() {
		setMenuIndex(0);
		setSubScreen(-1);
		setScreen(-1);
		setPendingStep(0);
		setDialogState(-1);
	}

	/**
	 * The balance is drawn at (170,231). A slot with an item index draws that item, an empty slot
	 * (-1) draws only the highlight when it is hovered, and a locked slot (-2) draws the lock
	 * image. Each of the 14 items shows its price label while its unlock flag is 0.
	 */
	private void drawSlots(Canvas canvas, Paint paint) {
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(375), (canvasWidth / 2),
				(canvasHeight / 2), 0);
		GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
				.getBitmap(392), getCoinCount(), 170, 231,
				0, 3);
		for (int i = 0; i < slotRects.length; i++)
			if (slotRects[i][4] >= -1) {
				if (slotRects[i][4] > -1)
					GameUtil.Painter
							.drawImage(
									canvas,
									paint,
									BitmapCache
											.getBitmap((ResourceTables.fourteenD[slotRects[i][4]])),
									slotRects[i][0], slotRects[i][1], 0);
				if (hoveredSlot == i)
					GameUtil.Painter.drawImage(canvas, paint, BitmapCache
							.getBitmap(376), slotRects[i][0],
							slotRects[i][1], 0);
			} else {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(377), slotRects[i][0],
						slotRects[i][1], 0);
			}

		for (int i = 0; i < 14; i++) {
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(ResourceTables.fourteenD[i]), itemRects[i][0],
					itemRects[i][1], 0);
			if (itemRects[i][4] == 0) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(397), LevelData.labelPositions[i][0],
						LevelData.labelPositions[i][1], 4);
				GameUtil.Painter
						.drawNumber(canvas, paint, BitmapCache
								.getBitmap(398), LevelData.costs[i],
								LevelData.labelPositions[i][0], LevelData.labelPositions[i][1], 0, 3);
			}
		}

	}

	private void resetPointer() {
		touchY = 0;
		touchX = 0;
	}

	/**
	 * Mode 0 comes from screen 1: the tapped group becomes active and opens screen 2 if unused or
	 * 3 if used (flag + 2). Mode 1 comes from subScreen 1: an unused group starts the marker
	 * animation and stays put, and a used group opens screen 4. A tap that hits no group does
	 * nothing.
	 */
	private void handleTapAt(int i) {
		for (int j = 0; j < groupRects.length; j++)
			if (GameUtil.PathBuilder.intersects(this.touchX, this.touchY, 1, 1,
					(groupRects[j][0] - groupRects[j][2] / 2),
					(groupRects[j][1] - groupRects[j][3] / 2), groupRects[j][2],
					groupRects[j][3])) {
				groupIndex = j;
				switch (i) {
				case 0:
					setScreen(groupRects[j][4] + 2);
					return;
				case 1:
					if (groupRects[j][4] == 0) {
						resetTimers();
						pendingState = 1;
						return;
					}
					setScreen(4);
					return;
				default:
					break;
				}
			}
	}

	/**
	 * Screen 10 has no header. Screens 11 to 13 use shopDialogTitles indexes 0 to 2, and only
	 * screen 11 also shows the slot price.
	 */
	private void drawHeader(Canvas canvas, Paint paint) {
		if (screenState != 10) {
			GameUtil.Painter.drawImage(canvas, paint,
					BitmapCache.getBitmap((ResourceTables.shopDialogTitles[screenState - 11])),
					(canvasWidth / 2), (canvasHeight / 2), 0);
			if (screenState == 11)
				GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
						.getBitmap(395), buyCost, (canvasWidth / 2) + 15,
						(canvasHeight / 2), -10, 3);
		}

	}

	/**
	 * Sets start and target points for the intro slides. Row 0 starts half a bitmap height below
	 * the bottom edge and rises to y 32. Row 1 starts at minus half the bitmap height on x, stops
	 * at the centre and ends half a bitmap width past the right edge.
	 */
	private void resetVisuals() {
		StoryScreen.instance.initScroll(0);
		frameIndex = 0;
		introPhase = 0;
		introSpeed = 20;
		introRects[0][0] = canvasWidth / 2;
		introRects[0][1] = canvasHeight
				+ BitmapCache.getBitmap(318)
						.getHeight() / 2;
		introRects[0][2] = 32;
		introRects[0][3] = introRects[0][1];
		introRects[1][0] = -BitmapCache.getBitmap(318)
				.getHeight() / 2;
		introRects[1][1] = canvasHeight / 2;
		introRects[1][2] = canvasWidth / 2;
		introRects[1][3] = canvasWidth
				+ BitmapCache.getBitmap(318)
						.getWidth() / 2;
		introRects[1][4] = introRects[0][4] = 0;
		introAlpha[1] = introAlpha[0] = 0;
		letterCount = 0;
	}

	/**
	 * Ignored while the panel animates. Values wrap, so 6 + 1 gives 0 and 0 - 1 gives 6.
	 */
	private void changeSelection(int i) {
		if (panelState == 0) {
			menuIndex += i;
			if (menuIndex > 6)
				menuIndex = 0;
			if (menuIndex < 0)
				menuIndex = 6;
		}
	}

	/**
	 * Draws the buttons that update uses for the same screen. Their bounds are the ones update
	 * last set, so drawing relies on update having run for this screen.
	 */
	private void drawPanels(Canvas canvas, Paint paint) {
		switch (screenState) {
		case 10:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			AreaHolder.instance.buttonE.draw(canvas, paint);
			AreaHolder.instance.buttonF.draw(canvas, paint);
			break;

		case 11:
		case 13:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;

		case 12:
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;

		case 5:
		case 6:
			AreaHolder.instance.buttonG.draw(canvas, paint);
			break;

		case 2:
		case 3:
		case 4:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;

		case 1:
			AreaHolder.instance.buttonG.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;

		case 0:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;

		case 9:
			AreaHolder.instance.buttonE.draw(canvas, paint);
			AreaHolder.instance.buttonF.draw(canvas, paint);
			break;

		case 7:
			AreaHolder.instance.buttonE.draw(canvas, paint);
			AreaHolder.instance.buttonF.draw(canvas, paint);
			AreaHolder.instance.leftButton.draw(canvas, paint);
			break;

		case 8:
			switch (dialogState) {
			default:
				AreaHolder.instance.buttonG.draw(canvas, paint);
				break;

			// States 1 and 3 draw the left button and then fall through to draw the right one as
			// well.
			case 1:
			case 3:
				AreaHolder.instance.leftButton.draw(canvas, paint);
			case 2:
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;

			case 0:
				break;
			}
			break;

		default:
			switch (subScreen) {
			default:
				AreaHolder.instance.buttonE.draw(canvas, paint);
				AreaHolder.instance.buttonF.draw(canvas, paint);
				AreaHolder.instance.buttonG.draw(canvas, paint);
				break;

			case 2:
			case 6:
			case 0:
				break;

			case 3:
				AreaHolder.instance.leftButton.draw(canvas, paint);
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;
			 
			case 4:
			case 5:
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;

			case 1:
				AreaHolder.instance.buttonG.draw(canvas, paint);
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;
			}
			break;
		}
	}

	/**
	 * Returns 0 when groupIndex is outside 0 to 2. The save's groupA has to have at least four
	 * entries.
	 */
	private int getSlotState(int i) {
		switch (groupIndex) {
		case 0:
			return SaveSlot1.instance.getGroupA()[i];

		case 1:
			return SaveSlot2.instance.getGroupA()[i];

		case 2:
			return SaveSlot3.instance.getGroupA()[i];
		}
		return 0;
	}

	/**
	 * Puts the panel back to idle at its fixed position, with four ticks per animation frame and
	 * full opacity.
	 */
	private void resetPanelState() {
		panelState = 0;
		panelX = 185;
		panelY = 193;
		panelAnimCounter = 0;
		panelAnimFrames = 4;
		fadeAlpha = 255;
	}

	private void drawExtras(Canvas canvas, Paint paint) {
	}

	/**
	 * Returns 0 when groupIndex is outside 0 to 2. The save's groupB has to have at least 14
	 * entries.
	 */
	private int getItemState(int i) {
		switch (groupIndex) {
		case 0:
			return SaveSlot1.instance.getGroupB()[i];

		case 1:
			return SaveSlot2.instance.getGroupB()[i];

		case 2:
			return SaveSlot3.instance.getGroupB()[i];
		}
		return 0;
	}

	/**
	 * Stacks the three group boxes 74 units apart around the vertical centre (offsets -74, 0 and
	 * +74), each 180 by 75. The used flag is taken from each save's isOld.
	 */
	private void resetCharacters() {
		groupIndex = 0;
		resetTimers();
		for (int i = 0; i < groupRects.length; i++) {
			groupRects[i][0] = canvasWidth / 2;
			groupRects[i][1] = (canvasHeight / 2) + ((i - 1) * 74);
			groupRects[i][2] = 180;
			groupRects[i][3] = 75;
		}

		if (SaveSlot1.instance.isOld())
			groupRects[0][4] = 1;
		else
			groupRects[0][4] = 0;
		if (SaveSlot2.instance.isOld())
			groupRects[1][4] = 1;
		else
			groupRects[1][4] = 0;
		if (SaveSlot3.instance.isOld())
			groupRects[2][4] = 1;
		else
			groupRects[2][4] = 0;
	}

	private void resetTimers() {
		pendingState = 0;
		pendingAlpha = 255;
		pendingScale = 0;
	}

	/**
	 * Also resets StoryScreen's fade, which drawShopPanel waits on before showing the dialogue.
	 */
	private void resetCounters() {
		stageCount = 0;
		stageIndex = 0;
		blinkIndex = 0;
		scrollIndex = 0;
		StoryScreen.instance.resetFade();
	}

	/**
	 * Allocates 30 nodes, so LevelData.pathPointsC needs at least 30 rows. Each node gets a
	 * 33-square hit box, the pan is cleared and the launch animation is set back to its first
	 * stage.
	 */
	private void resetRoute() {
		routeState = 0;
		selectedRoute = 0;
		routeFrame = 0;
		routeStep = 2;
		routeScale = 1.0F;
		routeTimer = 0;
		routeTimerMax = 8;
		routeNodes = new int[30][4];
		for (int i = 0; i < routeNodes.length; i++) {
			routeNodes[i][0] = LevelData.pathPointsC[i][0];
			routeNodes[i][1] = LevelData.pathPointsC[i][1];
			routeNodes[i][2] = routeNodes[i][3] = 33;
		}

		// Markers sit 15 units apart from x 62 to 167, on y 29.
		for (int i = 0; i < markers.length; i++) {
			markers[i][0] = i * 15 + 62;
			markers[i][1] = 29;
			markers[i][2] = GameUtil.randomBelow(14);
		}
		dragState = 0;
		for (int i = 0; i < viewOffset.length; i++)
			dragOrigin[i] = viewOffset[i] = 0;

		for (int i = 0; i < dragStart.length; i++)
			dragStart[i] = 0;
	}

	/**
	 * Four buttons, 95 by 32, centred horizontally at y 72, 104, 136 and 168.
	 */
	private void initGrid() {
		for (int i = 0; i < menuButtons.length; i++) {
			menuButtons[i][0] = canvasWidth / 2;
			menuButtons[i][1] = i * 32 + 72;
			menuButtons[i][2] = 95;
			menuButtons[i][3] = 32;
		}
	}

	/**
	 * Slots sit at y 51, 99, 147 and 195, and all start locked until refreshAll reads the save.
	 * Item hit boxes take the size of their bitmaps.
	 */
	private void resetSlots() {
		pendingSlot = 0;
		hoveredSlot = 0;
		buyCost = 1000;
		// slot state: -2 locked, -1 empty, otherwise the equipped item index
		for (int i = 0; i < slotRects.length; i++) {
			slotRects[i][0] = 60;
			slotRects[i][1] = i * 48 + 51;
			slotRects[i][2] = 85;
			slotRects[i][3] = 48;
			slotRects[i][4] = -2;
		}

		selectedItemIndex = selectedItemSlot = 0;
		for (int i = 0; i < itemRects.length; i++) {
			itemRects[i][0] = LevelData.pathPointsE[i][0];
			itemRects[i][1] = LevelData.pathPointsE[i][1];
			itemRects[i][2] = BitmapCache
					.getBitmap(ResourceTables.fourteenD[i]).getWidth();
			itemRects[i][3] = BitmapCache
					.getBitmap(ResourceTables.fourteenD[i]).getHeight();
			itemRects[i][4] = 0;
			itemRects[i][5] = -1;
		}
	}

	/**
	 * A locked slot opens the purchase screen for that slot. Any other slot receives
	 * selectedItemSlot, and the links are kept one-to-one. Example: item 3 is in slot 0 and slot 2
	 * holds item 5. Tapping slot 2 sets item 5's link to -1 and slot 0 to -1, then links item 3
	 * and slot 2 both ways. The result is saved and the group is marked used.
	 */
	private void handleSlotTap() {
		for (int i = 0; i < slotRects.length; i++)
			if (GameUtil.PathBuilder.intersects(this.touchX, this.touchY, 1, 1,
					(slotRects[i][0] - slotRects[i][2] / 2),
					(slotRects[i][1] - slotRects[i][3] / 2), slotRects[i][2],
					slotRects[i][3])) {
				if (slotRects[i][4] == -2) {
					pendingSlot = i;
					setScreen(11);
				} else {
					hoveredSlot = i;
					if (slotRects[hoveredSlot][4] != -1)
						itemRects[slotRects[hoveredSlot][4]][5] = -1;
					if (itemRects[selectedItemSlot][5] != -1)
						slotRects[itemRects[selectedItemSlot][5]][4] = -1;
					itemRects[selectedItemSlot][5] = hoveredSlot;
					slotRects[hoveredSlot][4] = selectedItemSlot;
					syncEquipped();
					activateGroup();
				}
				break;
			}
	}

	/**
	 * Screen 11 buys pendingSlot for buyCost and turns it from locked (-2) to empty (-1).
	 * Otherwise, on screen 13, it unlocks selectedItemIndex for its LevelData cost. With 1500
	 * coins and a cost of 1000, the score is set to 500. Too few coins opens screen 12 and changes
	 * nothing.
	 */
	private void tryBuy() {
		if (screenState == 11) {
			if (getCoinCount() >= buyCost) {
				slotRects[pendingSlot][4] = -1;
				onPauseWithValue(getCoinCount() - buyCost);
				syncEquipped();
				activateGroup();
				setScreen(10);
			} else {
				setScreen(12);
			}
		} else if (getCoinCount() >= LevelData.costs[selectedItemIndex]) {
			itemRects[selectedItemIndex][4] = 1;
			onPauseWithValue(getCoinCount() - LevelData.costs[selectedItemIndex]);
			syncUnlocked();
			activateGroup();
			setScreen(10);
		} else {
			setScreen(12);
		}
	}

	/**
	 * An unlocked item becomes the one the next slot tap equips. A locked item opens its purchase
	 * screen.
	 */
	private void handleBoxTap() {
		for (int i = 0; i < itemRects.length; i++)
			if (GameUtil.PathBuilder.intersects(this.touchX, this.touchY, 1, 1,
					(itemRects[i][0] - itemRects[i][2] / 2),
					(itemRects[i][1] - itemRects[i][3] / 2), itemRects[i][2],
					itemRects[i][3])) {
				if (itemRects[i][4] == 1) {
					selectedItemSlot = i;
				} else {
					selectedItemIndex = i;
					setScreen(13);
				}
				break;
			}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// fadeAlpha covers the whole scene, and the buttons too, so panel fades dim everything.
		// Alpha is restored to 255 after drawing.
		paint.setAlpha(fadeAlpha);
		drawScene(canvas, paint);
		drawPanels(canvas, paint);
		drawExtras(canvas, paint);
		paint.setAlpha(255);
	}

	@Override
	public void update() {
		// A null first point means no touch this frame. The share controller is told whether a
		// touch is present before it updates.
		if (scaledPoints.get(0) != null)
			ShareController.instance.ready = true;
		else
			ShareController.instance.ready = false;
		ShareController.instance.update();
		if (scaledPoints.get(0) != null) {
			Point point = (Point) scaledPoints.get(0);
			touchX = point.x;
			touchY = point.y;
		}
		switch (screenState) {
		// Each branch sets a button's bounds, feeds it the touches and breaks after the first
		// button that was tapped, so at most one action runs per frame.
		case 10:
			AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 116),(canvasHeight / 2 + 107),85,25);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				startGame();
				break;
			}
			AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 116),(canvasHeight / 2 + 107),85,25);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				setScreen(7);
				break;
			}
			AreaHolder.instance.buttonE.setBounds((canvasWidth / 2 - 99),canvasHeight / 2,90,192);
			AreaHolder.instance.buttonE.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonE.wasTapped()) {
				handleSlotTap();
				break;
			}
			AreaHolder.instance.buttonF.setBounds((canvasWidth / 2 + 46),canvasHeight / 2,201,195);
			AreaHolder.instance.buttonF.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonF.wasTapped()) {
				handleBoxTap();
				break;
			}
			break;

		// Both purchase screens share these handlers; tryBuy tells them apart by screenState.
		case 11:
		case 13:
			AreaHolder.instance.leftButton.setBounds(canvasWidth / 2 - 50,canvasHeight / 2 + 18,70,40);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				tryBuy();
				break;
			}
			AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 50),(canvasHeight / 2 + 18),70,40);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				setScreen(10);
				break;
			}
			break;

		case 12:
			AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 50),(canvasHeight / 2 + 18),70,40);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				setScreen(10);
				break;
			}
			break;

		case 6:
			AreaHolder.instance.buttonG.setBounds(273,191,90,80);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) {
				if (++stageIndex >= stageCount)
					setScreen(7);
				break;
			}
			break;

		case 5:
			AreaHolder.instance.buttonG.setBounds((canvasWidth / 2),(canvasHeight / 2),canvasWidth,canvasHeight);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) {
				onSpecialReady();
				break;
			}
			break;

		case 2:
		case 3:
		case 4:
			AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 55),(canvasHeight / 2 + 22),60,30);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			// Left confirms: screen 4 goes to the dialogue, screen 3 clears the group's used state
			// and returns to the group menu, and screen 2 opens the story screen.
			if (AreaHolder.instance.leftButton.wasTapped()) {
				switch (screenState) {
				default:
					break;

				case 4:
					setScreen(6);
					break;

				case 3:
					deactivateGroup();
					setScreen(1);
					break;

				case 2:
					setScreen(5);
					break;
				}
				break;
			}
			AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 55),(canvasHeight / 2 + 22),60,30);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				switch (screenState) {
				default:
					break;

				case 4:
					setScreen(-1);
					break;

				case 2:
				case 3:
					setScreen(1);
					break;
				}
				break;
			}
			break;

		case 1:
			AreaHolder.instance.buttonG.setBounds(canvasWidth / 2,canvasHeight / 2,190,220);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) {
				handleTapAt(0);
				break;
			}
			AreaHolder.instance.rightButton.setBounds(283,222,82,36);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				setScreen(-1);
				break;
			}
			break;

		case 0:
			AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 119),(canvasHeight / 2 + 86),66,62);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				// The left button on screen 0 closes the activity.
				BFFAActivity.instance.finish();
				break;
			}
			AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 119),(canvasHeight / 2 + 86),66,62);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				setScreen(-1);
				break;
			}
			break;

		case 9:
			break;

		case 7:
			// Map input is taken only before a route is chosen, so taps are ignored while the
			// launch animation runs.
			if (routeState == 0) {
				AreaHolder.instance.buttonF.setBounds((canvasWidth / 2 + 131),(canvasHeight / 2 + 102),70,40);
				AreaHolder.instance.buttonF.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonF.wasTapped()) {
					setScreen(8);
					break;
				}
				AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 131),(canvasHeight / 2 + 102),70,40);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					setScreen(10);
					break;
				}
				// buttonG and buttonE cover the same area. A tap picks a route, a held press pans
				// the map, and the drag state is cleared once neither applies.
				AreaHolder.instance.buttonG.setBounds((canvasWidth / 2),(canvasHeight / 2 - 19),canvasWidth,200);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped()) {
					handleRouteSelect();
					break;
				}
				AreaHolder.instance.buttonE.setBounds(canvasWidth / 2, canvasHeight / 2 - 19,canvasWidth,200);
				AreaHolder.instance.buttonE.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonE.isPressed()) {
					handleDrag();
					break;
				}
				dragState = 0;
			}
			break;

		case 8:
			switch (dialogState) {
			default:
				AreaHolder.instance.buttonG.setBounds(canvasWidth / 2, canvasHeight / 2, 110,148);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped())
					handleMenuButtons();
				break;

			case 0:
				break;

			case 1:
				AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 119),(canvasHeight / 2 + 86),66,62);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					// Left turns on the interstitial flags and starts audio; right clears them and
					// stops and releases audio. Both close the dialog.
					AssetIndex.interstitialPending = true;
					AssetIndex.interstitialShown = true;
					AudioPlayer.instance.loadSounds();
					AudioPlayer.instance.startMusic();
					setDialogState(-1);
					break;
				}
				AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 119),(canvasHeight / 2 + 86),66,62);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					AssetIndex.interstitialPending = false;
					AssetIndex.interstitialShown = false;
					AudioPlayer.instance.stopMusic();
					AudioPlayer.instance.stopSounds();
					AudioPlayer.instance.release();
					setDialogState(-1);
					break;
				}
				break;

			case 2:
				AreaHolder.instance.rightButton.setBounds(288,218,70,40);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setDialogState(-1);
					break;
				}
				break;

			case 3:
				AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 119),canvasHeight / 2 + 86,66,62);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					// Resets the dialog, the screen and the sub-view to -1, which returns to the
					// title.
					setDialogState(-1);
					setScreen(-1);
					setSubScreen(-1);
					break;
				}
				AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 119),(canvasHeight / 2 + 86),66,62);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setDialogState(-1);
					break;
				}
				break;
			}
			break;

		default:
			// Title input: buttonE and buttonF step menuIndex, and buttonG starts the panel
			// sequence only while it is idle, so repeated taps cannot restart it.
			switch (subScreen) {
			default:
				AreaHolder.instance.buttonE.setBounds(122,191,46,45);
				AreaHolder.instance.buttonE.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonE.wasTapped()) {
					changeSelection(-1);
					break;
				}
				AreaHolder.instance.buttonF.setBounds(250,191,46,45);
				AreaHolder.instance.buttonF.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonF.wasTapped()) {
					changeSelection(1);
					break;
				}
				AreaHolder.instance.buttonG.setBounds(panelX,panelY,80,45);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped() && panelState == 0) {
					panelState = 1;
					fadeAlpha = 255;
				}
				break;

			case 1:
				AreaHolder.instance.buttonG.setBounds((canvasWidth / 2),(canvasHeight / 2),190,220);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped()) {
					handleTapAt(1);
					break;
				}
				AreaHolder.instance.rightButton.setBounds(283,222,82,36);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setSubScreen(-1);
					break;
				}
				break;

			case 6:
				break;

			case 3:
				AreaHolder.instance.leftButton.setBounds((canvasWidth / 2 - 119),(canvasHeight / 2 + 86),66,62);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					// Same audio and flag handling as dialog state 1, but it closes the sub-view
					// instead.
					AssetIndex.interstitialPending = true;
					AssetIndex.interstitialShown = true;
					AudioPlayer.instance.loadSounds();
					AudioPlayer.instance.startMusic();
					setSubScreen(-1);
					break;
				}
				AreaHolder.instance.rightButton.setBounds((canvasWidth / 2 + 119),(canvasHeight / 2 + 86),66,62);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					AssetIndex.interstitialPending = false;
					AssetIndex.interstitialShown = false;
					AudioPlayer.instance.stopMusic();
					AudioPlayer.instance.stopSounds();
					AudioPlayer.instance.release();
					setSubScreen(-1);
					break;
				}
				break;

			case 0:
				break;

			case 4:
			case 5:
				AreaHolder.instance.rightButton.setBounds(288,218,70,40);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setSubScreen(-1);
					break;
				}
				break;

			case 2:
				break;
            
			}
			break;
		}
	}

	public void setMenuIndex(int menuIndex) {
		this.menuIndex = menuIndex;
		switch (menuIndex) {
		default:
			break;
		}
	}

	@Override
	public void lateUpdate() {
		updateFadeSequence();
		switch (screenState) {
		case 7:
			updateRouteAnim();
			break;

		case 6:
			advanceBlink();
			advanceScrollFrame();
			break;

		case 10:
		case 11:
		case 12:
		case 13:
		case 5:
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
		case 9:
			break;

		default:
			switch (subScreen) {
			default:
				updateIntro();
				break;

			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				break;

			case 1:
				updateFadeIn();
				break;
			}
			break;
		}
	}

	/**
	 * -1 resets the title animation. 2 sets subScreen straight back to -1 and opens the website,
	 * so the title stays interactive. 3 shows StoryScreen choice 0, and 4 and 5 start StoryScreen
	 * with 0 and 1.
	 */
	public void setSubScreen(int i) {
		subScreen = i;
		switch (i) {
		case -1:
			resetPanelState();
			resetVisuals();
			break;

		case 2:
			subScreen = -1;
			BFFAActivity.instance.openWebsite();
			break;

		case 3:
			StoryScreen.instance.setChoice(0);
			break;

		case 4:
		case 5:
			StoryScreen.instance.start(i - 4);
			break;
		}
	}

	@Override
	public void prepare() {
		loadItemLists();
		resetAll();
		AreaHolder.instance.resetAreas();
	}

	@Override
	public void setSlot(int groupIndex) {
		this.groupIndex = groupIndex;
		setScreen(6);
	}

	@Override
	public void release() {
		BitmapCache.release(itemList, extraItemList);
	}

	@Override
	public void onPauseWithValue(int coinCount) {
		switch (groupIndex) {
		case 0:
			SaveSlot1.instance.setScore(coinCount);
			break;

		case 1:
			SaveSlot2.instance.setScore(coinCount);
			break;

		case 2:
			SaveSlot3.instance.setScore(coinCount);
			break;
		}
	}

	@Override
	public void idle() {
	}

	public void setPendingStep(int i) {
		stepState = i;
		switch (i) {
		default:
			break;
		}
	}

	/**
	 * State 1 shows StoryScreen choice 0, 2 starts StoryScreen at 0, and 3 shows choice 2; other
	 * values only store the state.
	 */
	public void setDialogState(int i) {
		dialogState = i;
		switch (i) {
		case 1:
			StoryScreen.instance.setChoice(0);
			break;

		case 2:
			StoryScreen.instance.start(0);
			break;

		case 3:
			StoryScreen.instance.setChoice(2);
			break;
		}
	}

	/**
	 * Stores the screen before running its entry work, so a nested setScreen inside that work
	 * decides the final screen. Screen 10 reloads slot and item data from the save, which is how
	 * the shop shows a purchase that tryBuy has just synced.
	 */
	public void setScreen(int i) {
		screenState = i;
		switch (i) {
		default:
			break;

		case 10:
			refreshAll();
			break;

		case 0:
			StoryScreen.instance.setChoice(1);
			break;

		case 1:
		case 2:
		case 3:
		case 4:
		case 8:
		case 9:
			break;

		case 6:
			enterSelectedGroup();
			refreshAll();
			break;

		case 5:
			StoryScreen.instance.reset();
			break;

		case -1:
			resetVisuals();
			resetPanelState();
			break;
		}
	}
}
