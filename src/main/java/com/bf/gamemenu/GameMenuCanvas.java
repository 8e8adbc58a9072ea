/*
 * Runs a multi-screen menu scene. screenId picks which screen's input, animation and drawing run,
 * and when screenId is -1, subMode picks among the hub modes instead. Each frame, update() caches
 * the first scaled touch, places the shared AreaHolder buttons and reacts to taps through
 * setScreen, setSubMode or setPopupState, which also run entry actions. lateUpdate() then advances
 * the fade transition and the current screen's animation, and draw() renders the main layer, the
 * overlay and the active buttons at screenAlpha. Per-slot layer, score and card/lock groups go
 * through SaveSlot1, SaveSlot2 or SaveSlot3, chosen by agentIndex. prepare() preloads bitmaps
 * before resetting state, and release() frees the same id lists.
 */
package com.bf.gamemenu;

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
import com.bf.effect.FadeZoomEffect;
import com.bf.save.SaveSlot1;
import com.bf.save.SaveSlot2;
import com.bf.save.SaveSlot3;

import java.util.ArrayList;

public class GameMenuCanvas extends CanvasScene {

	public final String canvasName = "GameMenuCanvas";

	/**
	 * Chooses the SaveSlot singleton used by every per-slot getter and setter: 0, 1 or 2. Any
	 * other value makes the getters return 0 and the writers do nothing.
	 */
	private int agentIndex;
	/**
	 * 0 means the next panMap call records the drag anchor, and 1 means a drag is in progress.
	 * update() sets it back to 0 once buttonE is no longer pressed.
	 */
	private int dragState;
	private int selectedCardIndex; 
	/**
	 * Card slot waiting on the purchase screen 11. onPurchaseConfirm reads it after the player
	 * confirms.
	 */
	private int pendingCardIndex;
	/**
	 * Coins needed to unlock a card slot. resetCards sets it to 1000.
	 */
	private int upgradeCost;
	private int selectedLockIndex;
	private int pendingLockIndex;
	/**
	 * 0 is idle, 1 plays the three HUD frames, 2 fades screenAlpha out and then acts on
	 * selectedIndex, and 3 fades back in.
	 */
	private int transitionState;
	/**
	 * Scene-wide paint alpha. A step of 17 takes 15 frames to go between 255 and 0.
	 */
	private int screenAlpha;
	private int hudX;
	private int hudY;
	/**
	 * Counts up to frameLimit * 3 while transitionState is 1. frameProgress / frameLimit then
	 * picks which of the three HUD images is drawn.
	 */
	private int frameProgress;
	private int frameLimit;
	/**
	 * 0 is hidden, 1 grows bannerScale to 10, and 2 fades bannerAlpha out.
	 */
	private int bannerState;
	private int bannerAlpha;
	private int bannerScale;
	/**
	 * Index of the dialogue line shown on screen 6. levelStepCount is the number of lines for the
	 * selected level.
	 */
	private int levelStep;
	private int levelStepCount;
	/**
	 * Index into LevelData.deltaSteps, which gives the vertical bob of the continue arrow on
	 * screen 6.
	 */
	private int scrollIndex;
	private int animFrameIndex;
	/**
	 * 0 accepts map input, 1 moves the marker along focusPoints, 2 zooms in on the chosen node,
	 * and 3 waits waitLimit frames before finishLevel runs.
	 */
	private int mapState;
	private int mapSelectedIndex;
	/**
	 * Position in focusPoints. focusStep grows by 2 each frame, so the marker speeds up as it
	 * travels.
	 */
	private int focusIndex;
	private int focusStep;
	/**
	 * Step of the hub intro: 0 panels slide in, 1 overlay fades in, 2 the centre image widens, 3
	 * overlay fades out, 4 panels slide out, and 5 or more does nothing.
	 */
	private int introPhase;
	private int introSpeed;
	private int scaleStep;
	private int blinkIndex;
	private int waitCounter;
	private int waitLimit;
	private float zoomScale;

	/**
	 * Untyped list that holds only FadeZoomEffect instances. drawEffects casts each entry and
	 * removes the finished ones.
	 */
	private ArrayList effects = new ArrayList();
	private Matrix zoomMatrix = new Matrix();
	/**
	 * Map pan offset, kept within [-800, 0] on x and [-480, 0] on y. dragStartOffset and
	 * dragStartTouch hold the offset and touch captured when a drag begins.
	 */
	private int[] mapOffset;
	private int[] dragStartOffset;
	private int[] dragStartTouch;
	/**
	 * Each row is {centreX, centreY, width, height} for one popup menu button. Hit tests turn the
	 * row into a box centred on the point.
	 */
	private int[][] menuButtons;
	/**
	 * Rows are {x, y, width, height, state}. A state of -2 means the slot is not bought yet, -1
	 * means bought but not linked, and 0 or more is the index of the linked lock slot.
	 */
	private int[][] cardSlots;
	/**
	 * Rows are {x, y, width, height, owned (0 or 1), linked card index or -1}.
	 */
	private int[][] lockSlots;
	/**
	 * Bitmap ids handed to BitmapCache.preload in buildItemLists and to BitmapCache.release in
	 * release().
	 */
	private ArrayList cardItemIds;
	private ArrayList lockItemIds;
	/**
	 * Last touched point. It keeps its old value on frames with no touch, so hit tests reuse the
	 * last position.
	 */
	private int touchX;
	private int touchY;
	private int screenId;
	private int subMode;
	private int selectedIndex;
	/**
	 * The switch has only a default branch, so this only stores the value.
	 */
	public void setSelectedIndex(int i){
		selectedIndex = i;
		switch (selectedIndex) {
		default:
			break;
		}
	}
	/**
	 * Stored by setMenuSub. No other code here reads it.
	 */
	private int menuSub;
	/**
	 * -1 shows the popup menu buttons, 1 and 3 show StoryScreen choices, 2 shows the StoryScreen
	 * animation, and 0 shows nothing.
	 */
	private int popupState;
	/**
	 * Points from (-92, -92) to the selected map node, built by GameUtil.PathBuilder.buildPath.
	 * drawRoute draws the marker at focusPoints[focusIndex].
	 */
	private int[][] focusPoints;
	
	/**
	 * Two sliding intro panels, each {x, y, target, exit, flag}. Panel 0 moves on y and panel 1 on
	 * x. The flag is 0 while moving in, 1 once arrived and 2 once gone.
	 */
	private int[][] slidePanels = new int[2][5];
	/**
	 * [0] is the overlay alpha (0 to 255). [1] is its rotation angle, stepped by 10 and wrapped to
	 * 0 at 360.
	 */
	private int[] overlayState = new int[2];
	/**
	 * 29 entries, of which 12 are 1. drawGameScene shows the blinking layer only on frames whose
	 * entry is 1.
	 */
	private int[] blinkPattern = { 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0,
			0, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * One row per save slot: {x, y, width, height, flag}. The flag starts as SaveSlotN.isOld() and
	 * is set to 1 by equipItem or 0 by unequipItem.
	 */
	private int[][] equipSlots = new int[3][5];
	/**
	 * 30 entries that hold each frame 0, 1, 2, 3, 2, 1 for five ticks. Each value is a frame index
	 * into a 4-frame strip.
	 */
	private int[] animFrameTable = { 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2,
			2, 2, 2, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1 };
	/**
	 * Eight rows of {x, y, frame}. x = 62 + 15 * i and y = 29, so the row runs from x 62 to 167.
	 */
	private int[][] sparkles = new int[8][3];
	/**
	 * Each row is {x, y, width, height}. x and y are LevelData.pathPointsA plus the current
	 * mapOffset.
	 */
	private int[][] mapNodes;
	/**
	 * Bitmap ids loaded together with the ResourceTables lists in buildItemLists.
	 */
	private int cardIds[] = { 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
			22, 23, 24, 25, 26, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 45,
			46, 47, 49, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 72,
			73, 76, 77, 92, 93, 94, 95, 96, 97, 98, 208, 209 };
	
    private int lockIds[] = { 10, 44, 75 };
	 
    private void clearEffects() {
		effects.clear();
	}

	/**
	 * Saves column 4 of the four cardSlots rows as group A of the current slot. The array literal
	 * matches the four rows allocated in the constructor.
	 */
	private void commitCardSlots() {
		switch (agentIndex) {
		case 0:
			SaveSlot1.instance.setGroupA(new int[] { cardSlots[0][4],
					cardSlots[1][4], cardSlots[2][4],
					cardSlots[3][4] });
			break;
		case 1:
			SaveSlot2.instance.setGroupA(new int[] { cardSlots[0][4],
					cardSlots[1][4], cardSlots[2][4],
					cardSlots[3][4] });
			break;
		case 2:
			SaveSlot3.instance.setGroupA(new int[] { cardSlots[0][4],
					cardSlots[1][4], cardSlots[2][4],
					cardSlots[3][4] });
			break;
		default:
			break;
		}
	}

	/**
	 * Saves the owned flags of all 14 lockSlots rows as group B of the current slot, in row order.
	 */
	private void commitLockSlots() {
		switch (agentIndex) {
		case 0:
			SaveSlot1.instance.setGroupB(new int[] { lockSlots[0][4],
					lockSlots[1][4], lockSlots[2][4],
					lockSlots[3][4], lockSlots[4][4],
					lockSlots[5][4], lockSlots[6][4],
					lockSlots[7][4], lockSlots[8][4],
					lockSlots[9][4], lockSlots[10][4],
					lockSlots[11][4], lockSlots[12][4],
					lockSlots[13][4] });
			break;
		case 1:
			SaveSlot2.instance.setGroupB(new int[] { lockSlots[0][4],
					lockSlots[1][4], lockSlots[2][4],
					lockSlots[3][4], lockSlots[4][4],
					lockSlots[5][4], lockSlots[6][4],
					lockSlots[7][4], lockSlots[8][4],
					lockSlots[9][4], lockSlots[10][4],
					lockSlots[11][4], lockSlots[12][4],
					lockSlots[13][4] });
			break;
		case 2:
			SaveSlot3.instance.setGroupB(new int[] { lockSlots[0][4],
					lockSlots[1][4], lockSlots[2][4],
					lockSlots[3][4], lockSlots[4][4],
					lockSlots[5][4], lockSlots[6][4],
					lockSlots[7][4], lockSlots[8][4],
					lockSlots[9][4], lockSlots[10][4],
					lockSlots[11][4], lockSlots[12][4],
					lockSlots[13][4] });
			break;
		default:
			break;
		}
	}

	/**
	 * A tap on screen 5 moves to screen 6 only once StoryScreen reports its text is done. Before
	 * that the tap is ignored.
	 */
	private void checkReward() {
		if (StoryScreen.instance.isTextDone()) {
			setScreen(6);
		}
	}

	/**
	 * Hit-tests the touch as a 1x1 box against each node's centred box. The first reachable node
	 * hit starts the selection animation. For example, a node at (300, 200) with size 60 covers x
	 * 270 to 330 and y 170 to 230.
	 */
	private void selectBubble() {
		for (int l = 0; l < mapNodes.length; l++) {
			// only reached levels can be selected
			if (getLayer() < l)
				continue;
			if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
					mapNodes[l][0] - mapNodes[l][2] / 2,
					mapNodes[l][1] - mapNodes[l][3] / 2, mapNodes[l][2],
					mapNodes[l][3])) {
				// The route starts at (-92, -92) and ends on the node. updateZoom walks it while
				// mapState is 1.
				focusPoints = GameUtil.PathBuilder.buildPath(-92, -92,
						mapNodes[l][0], mapNodes[l][1]);
				mapSelectedIndex = l;
				mapState = 1;
				AudioPlayer.instance.playSound(SoundIds.select);
				break;
			}
		}
	}

	/**
	 * On the first call it records the touch and offset. On later calls it moves the map by the
	 * touch delta, but only after the finger has moved at least 10 units from the anchor. For
	 * example, anchor (400, 240) with offset (-100, -50) and touch (350, 260) gives offset (-150,
	 * -30).
	 */
	private void panMap() {
		switch (dragState) {
		case 0:
			dragStartTouch[0] = touchX;
			dragStartTouch[1] = touchY;
			dragStartOffset[0] = mapOffset[0];
			dragStartOffset[1] = mapOffset[1];
			dragState += 1;
			break;
		case 1:
			if (GeometryHelper.instance.distance(dragStartTouch[0],
					dragStartTouch[1], touchX, touchY) >= 10) {
				mapOffset[0] = dragStartOffset[0]
						+ touchX - dragStartTouch[0];
				mapOffset[1] = dragStartOffset[1]
						+ touchY - dragStartTouch[1];
				// The clamps keep the pan window inside a range of 800 by 480.
				if (mapOffset[0] <= -800)
					mapOffset[0] = -800;
				if (mapOffset[0] >= 0)
					mapOffset[0] = 0;
				if (mapOffset[1] <= -480)
					mapOffset[1] = -480;
				if (mapOffset[1] >= 0)
					mapOffset[1] = 0;
				// Nodes are rebuilt from the base path positions rather than shifted, so repeated
				// moves never accumulate drift.
				for (int l = 0; l < mapNodes.length; l++) {
					mapNodes[l][0] = LevelData.pathPointsA[l][0]
							+ mapOffset[0];
					mapNodes[l][1] = LevelData.pathPointsA[l][1]
							+ mapOffset[1];
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Buttons are stacked 64 apart from y 146, and the first one hit wins. Button 0 closes the
	 * popup and returns to the map (screen 7). Buttons 1 to 3 open popup state 1 to 3.
	 */
	private void pickMenuButton() {
		for (int i = 0; i < menuButtons.length; i++) {
			if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
					menuButtons[i][0] - menuButtons[i][2] / 2,
					menuButtons[i][1] - menuButtons[i][3] / 2,
					menuButtons[i][2], menuButtons[i][3])) {
				if (i == 0) {
					setPopupState(-1);
					setScreen(7);
				} else {
					setPopupState(i);
				}
				break;
			}
		}
	}

	/**
	 * In stage 1, focusIndex advances by a growing step: 2, 6, 12, 20, 30. It is clamped to the
	 * last path point. In stage 2, zoomScale rises by 0.05 per frame from 1.0 up to 1.5. In stage
	 * 3, it waits waitLimit frames and then calls finishLevel.
	 */
	private void updateZoom() {
		switch (mapState) {
		case 1:
			focusIndex += focusStep;
			focusStep += 2;
			if (focusIndex >= focusPoints.length - 1) {
				focusIndex = focusPoints.length - 1;
				mapState += 1;
			}
			break;
		case 2:
			zoomScale += 0.05;
			if (zoomScale >= 1.5) {
				zoomScale = 1.5f;
				mapState += 1;
			}
			break;
		case 3:
			waitCounter += 1;
			if (waitCounter >= waitLimit) {
				waitCounter = 0;
				finishLevel();
			}
			break;
		default:
			break;
		}
		// While any selection stage runs, each sparkle gets a new random frame every tick.
		if (mapState >= 1) {
			for (int i = 0; i < sparkles.length; i++) {
				sparkles[i][2] = GameUtil.randomBelow(14);
			}
		}
	}

	/**
	 * Wraps from the last of the 30 table entries back to 0.
	 */
	private void advanceAnimFrame() {
		if (animFrameIndex < animFrameTable.length - 1)
			animFrameIndex += 1;
		else
			animFrameIndex = 0;
	}

	/**
	 * Adds a FadeZoomEffect at (734, 365) every sixth step, at the same point as screen 6's tap
	 * area. The wrap back to 0 happens in the else branch, so it adds no effect.
	 */
	private void advanceScroll() {
		if (scrollIndex < LevelData.deltaSteps.length - 1) {
			scrollIndex += 1;
			if (scrollIndex % 6 == 0) {
				effects.add(new FadeZoomEffect(734, 365));
			}
		} else {
			scrollIndex = 0;
		}
	}

	/**
	 * The banner grows over 10 frames and then fades by 17 per frame, which takes 15 frames. It
	 * then returns to state 0 with bannerAlpha at 0 until resetBanner runs again.
	 */
	private void updateBanner() {
		switch (bannerState) {
		case 1:
			bannerScale += 1;
			if (bannerScale >= 10) {
				bannerScale = 10;
				bannerState += 1;
			}
			break;
		case 2:
			bannerAlpha -= 17;
			if (bannerAlpha <= 0) {
				bannerAlpha = 0;
				bannerState = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * lateUpdate calls this every frame on every screen. It only acts after the hub's centre
	 * button sets transitionState to 1.
	 */
	private void updateFadeTransition() {
		switch (transitionState) {
		case 1:
			frameProgress += 1;
			// With frameLimit 4, state 1 lasts 12 frames. frameProgress / frameLimit goes 0, 1, 2
			// and reaches 3 only at the clamp.
			if (frameProgress >= frameLimit * 3) {
				frameProgress = frameLimit * 3;
				transitionState += 1;
			}
			break;
		case 2:
			screenAlpha -= 17;
			if (screenAlpha <= 0) {
				screenAlpha = 0;
				transitionState += 1;
				// The action runs once, at the moment the fade reaches 0. Index 0 opens screen 1,
				// indices 1 to 5 become the subMode, and 6 returns to screen 0. The fade-in in
				// state 3 then runs on the new screen.
				switch (selectedIndex) {
				case 0:
					setScreen(1);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					setSubMode(selectedIndex);
					break;
				case 6:
					setScreen(0);
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			screenAlpha += 17;
			if (screenAlpha >= 255) {
				screenAlpha = 255;
				transitionState = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * blinkIndex cycles through all 29 pattern entries in every phase.
	 */
	private void updateIntro() {
		if (blinkIndex < blinkPattern.length - 1)
			blinkIndex += 1;
		else
			blinkIndex = 0;
		switch (introPhase) {
		case 0:
			// Panel 0 rises by introSpeed per frame to its target y. For example, starting at 560
			// with speed 20, it passes 56 on frame 26 and is clamped there.
			slidePanels[0][1] -= introSpeed;
			if (slidePanels[0][1] <= slidePanels[0][2]) {
				slidePanels[0][1] = slidePanels[0][2];
				slidePanels[0][4] = 1;
			}
			slidePanels[1][0] += introSpeed;
			if (slidePanels[1][0] >= slidePanels[1][2]) {
				slidePanels[1][0] = slidePanels[1][2];
				slidePanels[1][4] = 1;
			}
			// Phase 0 ends only when both panels report arrival, whichever arrives first.
			if (slidePanels[0][4] == 1 && slidePanels[1][4] == 1)
				introPhase += 1;
			break;
		case 1:
			overlayState[0] += 17;
			if (overlayState[0] >= 255) {
				overlayState[0] = 255;
				introPhase += 1;
			}
			break;
		case 2:
			scaleStep += 1;
			if (scaleStep >= 10) {
				scaleStep = 10;
				introPhase += 1;
			}
			break;
		case 3:
			overlayState[0] -= 17;
			if (overlayState[0] <= 0) {
				overlayState[0] = 0;
				introPhase += 1;
			}
			break;
		case 4:
			// Panel 0 moves back down to its starting y, stored in [3]. Panel 1 keeps moving right
			// until it is past the right edge.
			slidePanels[0][1] += introSpeed;
			if (slidePanels[0][1] >= slidePanels[0][3]) {
				slidePanels[0][1] = slidePanels[0][3];
				slidePanels[0][4] = 2;
			}
			slidePanels[1][0] += introSpeed;
			if (slidePanels[1][0] >= slidePanels[1][3]) {
				slidePanels[1][0] = slidePanels[1][3];
				slidePanels[1][4] = 2;
			}
			if (slidePanels[0][4] == 2 && slidePanels[1][4] == 2)
				introPhase += 1;
			break;
		default:
			break;
		}
		// The overlay rotates only while it is visible, in phases 1 to 3.
		if (introPhase >= 1 && introPhase <= 3) {
			overlayState[1] += 10;
			if (overlayState[1] >= 360)
				overlayState[1] = 0;
		}
	}

	/**
	 * Order matters: linkCardsToLocks matches the card states that the two loaders have just read.
	 */
	private void updateAll() {
		loadCardStates();
		loadLockStates();
		linkCardsToLocks();
	}

	/**
	 * Starts the dialogue for the slot's saved layer and resets the lock selection. A level with
	 * no dialogue lines goes straight to the map on screen 7.
	 */
	private void enterLevel() {
		resetLevel();
		selectedLockIndex = 0;
		mapSelectedIndex = getLayer();
		levelStepCount = GameTexts.dialogues[mapSelectedIndex].length;
		if (levelStepCount == 0)
			setScreen(7);
		else
			AudioPlayer.instance.playSound(SoundIds.enter);
	}

	private void loadCardStates() {
		for (int i = 0; i < cardSlots.length; i++)
			cardSlots[i][4] = getCardState(i);
	}

	private void loadLockStates() {
		for (int i = 0; i < lockSlots.length; i++)
			lockSlots[i][4] = getLockState(i);
	}

	/**
	 * Clears every link first, then points each lock at the card whose state equals the lock's
	 * index. If two cards name the same lock, the higher card index wins. States -1 and -2 match
	 * no lock.
	 */
	private void linkCardsToLocks() {
		for (int j = 0; j < lockSlots.length; j++)
			lockSlots[j][5] = -1;
		for (int i = 0; i < cardSlots.length; i++) {
			for (int j = 0; j < lockSlots.length; j++) {
				if (cardSlots[i][4] == j)
					lockSlots[j][5] = i;
			}
		}
	}

	/**
	 * Saved progress of the current slot. Nodes with a lower index count as passed, the equal
	 * index is the current node, and higher indices cannot be selected.
	 */
	private int getLayer() {
		int level;
		switch (agentIndex) {
		case 0:
			level = SaveSlot1.instance.getLayer();
			break;
		case 1:
			level = SaveSlot2.instance.getLayer();
			break;
		case 2:
			level = SaveSlot3.instance.getLayer();
			break;
		default:
			level = 0;
			break;
		}
		return level;
	}

	/**
	 * The slot's score is used as the coin balance for purchases and shown on the card screen.
	 */
	private int getCoins() {
		int score;
		switch (agentIndex) {
		case 0:
			score = SaveSlot1.instance.getScore();
			break;
		case 1:
			score = SaveSlot2.instance.getScore();
			break;
		case 2:
			score = SaveSlot3.instance.getScore();
			break;
		default:
			score = 0;
			break;
		}
		return score;
	}

	/**
	 * Clearing first keeps repeated prepare calls from adding duplicate ids. The full card list is
	 * built before the single preload call.
	 */
	private void buildItemLists() {
		cardItemIds.clear();
		lockItemIds.clear();
		for (int id : cardIds)
			cardItemIds.add(new Integer(id));
		for (int id : lockIds)
			lockItemIds.add(new Integer(id));
		for (int i = 0; i < ResourceTables.shortRangeA.length; i++) {
			cardItemIds.add(new Integer(ResourceTables.shortRangeA[i]));
		}
		for (int i = 0; i < ResourceTables.tripleA.length; i++)
			cardItemIds.add(new Integer(ResourceTables.tripleA[i]));
		for (int i = 0; i < ResourceTables.quadA.length; i++)
			cardItemIds.add(new Integer(ResourceTables.quadA[i]));
		for (int i = 0; i < ResourceTables.quadC.length; i++)
			cardItemIds.add(new Integer(ResourceTables.quadC[i]));
		for (int i = 0; i < ResourceTables.quadE.length; i++)
			cardItemIds.add(new Integer(ResourceTables.quadE[i]));
		for (int i = 0; i < ResourceTables.fourteenC.length; i++)
			cardItemIds.add(new Integer(ResourceTables.fourteenC[i]));
		BitmapCache.preload(cardItemIds, lockItemIds);
	}

	/**
	 * Sets the current slot's row flag to 1 and has the slot store update its row. It runs after
	 * each purchase, each card link and before leaving for the game scene.
	 */
	private void equipItem() {
		equipSlots[agentIndex][4] = 1;
		switch (agentIndex) {
		case 0:
			SaveSlot1.instance.updateRow();
			break;
		case 1:
			SaveSlot2.instance.updateRow();
			break;
		case 2:
			SaveSlot3.instance.updateRow();
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the flag back to 0 and resets the slot's row. Screen 3's left button calls this before
	 * returning to screen 1.
	 */
	private void unequipItem() {
		equipSlots[agentIndex][4] = 0;
		switch (agentIndex) {
		case 0:
			SaveSlot1.instance.resetRow();
			break;
		case 1:
			SaveSlot2.instance.resetRow();
			break;
		case 2:
			SaveSlot3.instance.resetRow();
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the current slot, hands agentIndex and the selected level to the game scene, and
	 * clears pending effects first so none carry over.
	 */
	private void finishLevel() {
		clearEffects();
		equipItem();
		BFFAActivity.instance.startPhaseThree();
		BFFAActivity.instance.gameScene.setSlot(agentIndex);
		BFFAActivity.instance.gameScene.setLevel(mapSelectedIndex);
	}

	/**
	 * Must follow buildItemLists: resetIntro and resetCards read bitmap sizes from BitmapCache.
	 * resetScreen already runs resetIntro and resetTransition through setScreen(-1), and the
	 * explicit calls repeat them.
	 */
	private void resetAll() {
		resetScreen();
		resetPositions();
		resetIntro();
		resetTransition();
		resetSelection();
		resetLevel();
		resetMap();
		resetLayouts();
		resetCards();
	}

	private void drawLayers(Canvas canvas, Paint paint) {
		drawMainPart(canvas, paint);
		drawOverlay(canvas, paint);
	}

	/**
	 * Screens 1 to 4 draw the slot menu, and screens 6 to 9 draw the map stack, the dialogue box
	 * and the effects. Other screens, including -1, draw nothing here.
	 */
	private void drawMainPart(Canvas canvas, Paint paint) {
		switch (screenId) {
		case 0:
		case 5:
		case 10:
		case 11:
		case 12:
		case 13:
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			drawMenu(canvas, paint);
			break;
		case 6:
		case 7:
		case 8:
		case 9:
			drawMapLayers(canvas, paint);
			drawPurchase(canvas, paint);
			drawEffects(canvas, paint);
			break;
		default:
			switch (subMode) {
			default:
				return;
			}
		}
	}

	/**
	 * Drawn after drawMainPart, so popups, dialogs and card screens appear on top of it. When
	 * screenId is -1, subMode chooses the layer, and unlisted submodes such as -1 draw the hub
	 * scene.
	 */
	private void drawOverlay(Canvas canvas, Paint paint) {
		switch (screenId) {
		case 0:
			StoryScreen.instance.drawChoices(canvas, paint);
			break;
		case 1:
		case 6:
		case 7:
		case 9:
			break;
		case 2:
		case 3:
		case 4:
			drawStage(canvas, paint);
			break;
		case 5:
			StoryScreen.instance.drawStory(canvas, paint);
			break;
		case 8:
			drawPopupLayer(canvas, paint);
			break;
		case 10:
		case 11:
		case 12:
		case 13:
			drawCards(canvas, paint);
			drawTitle(canvas, paint);
			break;
		default:
			switch (subMode) {
			case 3:
				StoryScreen.instance.drawChoices(canvas, paint);
				break;
			case 5:
			case 4:
				StoryScreen.instance.drawAnimated(canvas, paint);
				break;
			case 1:
				drawMenu(canvas, paint);
				break;

			case 0:
			case 2:
				break;
			case 6:
				break;
			default:
				drawGameScene(canvas, paint);
				break;
			}
			break;
		}
	}

	/**
	 * Layers the hub from back to front: background, StoryScreen scroll, four anchors, the
	 * blinking layer, the HUD for the transition state, the two panels, the rotating overlay and
	 * the centre image.
	 */
	private void drawGameScene(Canvas canvas, Paint paint) {
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(10), canvasWidth / 2,
				canvasHeight / 2, 0);
		StoryScreen.instance.drawScrolling(canvas, paint);
		for (int i = 0; i < 4; i++)
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(ResourceTables.quadA[i]),
					LevelData.anchorsC[i][0], LevelData.anchorsC[i][1], 0);
		if (blinkPattern[blinkIndex] == 1) {
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(17), canvasWidth,
					177, 4);
			for (int i = 0; i < 3; i++)
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(ResourceTables.tripleA[i]),
						LevelData.anchorsA[i][0], LevelData.anchorsA[i][1], 0);
		}
		switch (transitionState) {
		case 0:
			GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
					.getBitmap(11), hudX, hudY, selectedIndex,
					7, 0);
			break;
		case 1:
			// For example, frameProgress 5 with frameLimit 4 gives 1, so image 13 is shown. At the
			// clamp value 12 the result is 3, which draws nothing.
			switch (frameProgress / frameLimit) {
			case 0:
				GameUtil.Painter
						.drawFrame(canvas, paint, BitmapCache
								.getBitmap(12), hudX,
								hudY, selectedIndex, 7, 0);
				break;
			case 1:
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(13), hudX, hudY, 0);
				break;
			case 2:
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(14), hudX, hudY, 0);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(18), slidePanels[0][0],
				slidePanels[0][1], 0);
		GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
				.getBitmap(18), slidePanels[1][0],
				slidePanels[1][1], 0, 1);
		// The overlay uses its own alpha, and the next line restores screenAlpha for the centre
		// image.
		paint.setAlpha(overlayState[0]);
		GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
				.getBitmap(19),
				BitmapCache.getBitmap(19).getWidth() / 2,
				BitmapCache.getBitmap(19).getHeight() / 2,
				overlayState[1], slidePanels[1][2], slidePanels[0][2]);
		paint.setAlpha(screenAlpha);
		// Width scales by scaleStep / 10 while height stays full. For example, width 200 at
		// scaleStep 4 draws 80 wide, centred on the panels' meeting point.
		int w = BitmapCache.getBitmap(16).getWidth() * scaleStep
				/ 10;
		int h = BitmapCache.getBitmap(16).getHeight();
		GameUtil.Painter.drawScaled(canvas, paint, BitmapCache
				.getBitmap(16), slidePanels[1][2]
				- w / 2, slidePanels[0][2] - h
				/ 2, w, h);
	}

	private void resetPositions() {
		touchY = 0;
		touchX = 0;
	}

	/**
	 * setScreen(-1) hands control to the subMode branch, and setSubMode(-1) selects the hub with
	 * its intro.
	 */
	private void resetScreen() {
		setSelectedIndex(0);
		setSubMode(-1);
		setScreen(-1);
		setMenuSub(0);
		setPopupState(-1);
	}

	/**
	 * Panel 0 starts half its height below the bottom edge and rises to y 56. Its start y is
	 * stored in [3] so phase 4 can return it there. Panel 1's target is the horizontal centre, and
	 * its exit is half its width past the right edge.
	 */
	private void resetIntro() {
		StoryScreen.instance.initScroll(0);
		blinkIndex = 0;
		introPhase = 0;
		introSpeed = 20;
		slidePanels[0][0] = canvasWidth / 2;
		slidePanels[0][1] = canvasHeight
				+ BitmapCache.getBitmap(18).getHeight()
				/ 2;
		slidePanels[0][2] = 56;
		slidePanels[0][3] = slidePanels[0][1];
		slidePanels[1][0] = -BitmapCache
				.getBitmap(18).getHeight() / 2;
		slidePanels[1][1] = canvasHeight / 2;
		slidePanels[1][2] = canvasWidth / 2;
		slidePanels[1][3] = canvasWidth
				+ BitmapCache.getBitmap(18).getWidth()
				/ 2;
		slidePanels[0][4] = slidePanels[1][4] = 0;
		overlayState[0] = overlayState[1] = 0;
		scaleStep = 0;
	}

	/**
	 * Steps selectedIndex through 0 to 6 with wrap-around, so 6 + 1 gives 0 and 0 - 1 gives 6. It
	 * is ignored during a transition, because the fade's end reads selectedIndex.
	 */
	private void changeStage(int i) {
		if (transitionState == 0) {
			selectedIndex += i;
			if (selectedIndex > 6)
				selectedIndex = 0;
			if (selectedIndex < 0)
				selectedIndex = 6;
		}
	}

	/**
	 * frameLimit 4 gives the HUD animation 12 frames. screenAlpha starts fully opaque.
	 */
	private void resetTransition() {
		transitionState = 0;
		hudX = 392;
		hudY = 381;
		frameProgress = 0;
		frameLimit = 4;
		screenAlpha = 255;
	}

	/**
	 * Reads entry i of the current slot's group A. Unknown slot indices give 0.
	 */
	private int getCardState(int i) {
		int state;
		switch (agentIndex) {
		case 0:
			state = SaveSlot1.instance.getGroupA()[i];
			break;
		case 1:
			state = SaveSlot2.instance.getGroupA()[i];
			break;
		case 2:
			state = SaveSlot3.instance.getGroupA()[i];
			break;
		default:
			state = 0;
			break;
		}
		return state;
	}

	private int getLockState(int i) {
		int state;
		switch (agentIndex) {
		case 0:
			state = SaveSlot1.instance.getGroupB()[i];
			break;
		case 1:
			state = SaveSlot2.instance.getGroupB()[i];
			break;
		case 2:
			state = SaveSlot3.instance.getGroupB()[i];
			break;
		default:
			state = 0;
			break;
		}
		return state;
	}

	/**
	 * Three slot rows sit 135 apart around the vertical centre. For example, a canvas height of
	 * 480 puts them at y 105, 240 and 375.
	 */
	private void resetSelection() {
		agentIndex = 0;
		resetBanner();
		for (int i = 0; i < equipSlots.length; i++) {
			equipSlots[i][0] = canvasWidth / 2;
			equipSlots[i][1] = canvasHeight / 2 + (i - 1) * 135;
			equipSlots[i][2] = 370;
			equipSlots[i][3] = 130;
		}
		if (SaveSlot1.instance.isOld())
			equipSlots[0][4] = 1;
		else
			equipSlots[0][4] = 0;
		if (SaveSlot2.instance.isOld())
			equipSlots[1][4] = 1;
		else
			equipSlots[1][4] = 0;
		if (SaveSlot3.instance.isOld())
			equipSlots[2][4] = 1;
		else
			equipSlots[2][4] = 0;
	}

	private void resetBanner() {
		bannerState = 0;
		bannerAlpha = 255;
		bannerScale = 0;
	}

	/**
	 * agentIndex changes as soon as a row is hit. In mode 0 (screen 1), flag 0 opens screen 2 and
	 * flag 1 opens screen 3. In mode 1 (subMode 1), flag 0 starts the banner and flag 1 opens
	 * screen 4.
	 */
	private void handleTap(int mode) {
		for (int i = 0; i < equipSlots.length; i++) {
			if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
					equipSlots[i][0] - equipSlots[i][2] / 2, equipSlots[i][1]
							- equipSlots[i][3] / 2, equipSlots[i][2],
					equipSlots[i][3])) {
				agentIndex = i;
				switch (mode) {
				case 0:
					setScreen(equipSlots[i][4] + 2);
					return;
				case 1:
					if (equipSlots[i][4] == 0) {
						resetBanner();
						bannerState = 1;
					} else {
						setScreen(4);
					}
					return;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Clears the dialogue and arrow counters and resets StoryScreen's fade, which drawPurchase
	 * checks before drawing the dialogue.
	 */
	private void resetLevel() {
		levelStepCount = 0;
		levelStep = 0;
		animFrameIndex = 0;
		scrollIndex = 0;
		StoryScreen.instance.resetFade();
	}

	/**
	 * Reallocates 30 nodes each time, so LevelData.pathPointsA needs at least 30 rows. Every node
	 * gets a 60 by 60 hit box.
	 */
	private void resetMap() {
		mapState = 0;
		mapSelectedIndex = 0;
		focusIndex = 0;
		focusStep = 2;
		zoomScale = 1.0f;
		waitCounter = 0;
		waitLimit = 8;
		mapNodes = new int[30][4];
		for (int i = 0; i < mapNodes.length; i++) {
			mapNodes[i][0] = LevelData.pathPointsA[i][0];
			mapNodes[i][1] = LevelData.pathPointsA[i][1];
			mapNodes[i][2] = mapNodes[i][3] = 60;
		}
		for (int i = 0; i < sparkles.length; i++) {
			sparkles[i][0] = i * 15 + 62;
			sparkles[i][1] = 29;
			sparkles[i][2] = GameUtil.randomBelow(14);
		}
		dragState = 0;
		// Offsets, drag anchors and drag state all go back to zero together, so the next drag
		// starts from an unpanned map.
		for (int i = 0; i < mapOffset.length; i++) {
			mapOffset[i] = dragStartOffset[i] = 0;
		}
		for (int i = 0; i < dragStartTouch.length; i++) {
			dragStartTouch[i] = 0;
		}
	}

	private void drawEmpty(Canvas canvas, Paint paint) {

	}

	/**
	 * Each slot row uses bitmap id 30 plus its flag, so the flag chooses between two consecutive
	 * ids. The slot number is drawn 93 units right of the row's centre.
	 */
	private void drawMenu(Canvas canvas, Paint paint) {
		GameUtil.Painter
				.drawImage(canvas, paint, BitmapCache
						.getBitmap(1), canvasWidth / 2,
						canvasHeight / 2, 0);
		for (int i = 0; i < equipSlots.length; i++) {
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(equipSlots[i][4] + 30),
					equipSlots[i][0], equipSlots[i][1], 0);
			GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
					.getBitmap(32), i + 1,
					equipSlots[i][0] + 93, equipSlots[i][1], 0, 0);
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(26), 738, 449, 0);
		// The banner is scaled by bannerScale / 10 and centred on the current slot's row. The
		// alpha is then set to 255, not back to screenAlpha.
		if (subMode == 1) {
			paint.setAlpha(bannerAlpha);
			int w = BitmapCache.getBitmap(36).getWidth()
					* bannerScale / 10;
			int h = BitmapCache.getBitmap(36).getHeight()
					* bannerScale / 10;
			GameUtil.Painter.drawScaled(canvas, paint, BitmapCache
					.getBitmap(36),
					equipSlots[agentIndex][0] - w / 2,
					equipSlots[agentIndex][1] - h / 2, w, h);
			paint.setAlpha(255);
		}
	}

	/**
	 * Four popup buttons, 210 by 70, centred horizontally at y 146, 210, 274 and 338.
	 */
	private void resetLayouts() {
		for (int i = 0; i < menuButtons.length; i++) {
			menuButtons[i][0] = canvasWidth / 2;
			menuButtons[i][1] = 146 + i * 64;
			menuButtons[i][2] = 210;
			menuButtons[i][3] = 70;
		}
	}

	/**
	 * Cards form a column at x 151 with y 98, 193, 288 and 383, and all start at -2 until
	 * loadCardStates overwrites them. Lock hit boxes use their bitmap sizes so they match the
	 * drawn images.
	 */
	private void resetCards() {
		pendingCardIndex = 0;
		selectedCardIndex = 0;
		upgradeCost = 1000;
		for (int i = 0; i < cardSlots.length; i++) {
			cardSlots[i][0] = 151;
			cardSlots[i][1] = 98 + i * 95;
			cardSlots[i][2] = 217;
			cardSlots[i][3] = 94;
			cardSlots[i][4] = -2;
		}
		pendingLockIndex = 0;
		selectedLockIndex = 0;
		for (int i = 0; i < lockSlots.length; i++) {
			lockSlots[i][0] = LevelData.lockPositions[i][0];
			lockSlots[i][1] = LevelData.lockPositions[i][1];
			lockSlots[i][2] = BitmapCache.getBitmap(
					ResourceTables.fourteenC[i]).getWidth();
			lockSlots[i][3] = BitmapCache.getBitmap(
					ResourceTables.fourteenC[i]).getHeight();
			lockSlots[i][4] = 0;
			lockSlots[i][5] = -1;
		}
	}

	/**
	 * Only screens 2 to 4 reach this, so screenId - 2 indexes tripleC from 0 to 2.
	 */
	private void drawStage(Canvas canvas, Paint paint) {
		StoryScreen.instance.drawOverlay(canvas, paint);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(37), canvasWidth / 2,
				canvasHeight / 2, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(ResourceTables.tripleC[screenId - 2]),
				canvasWidth / 2, 222, 0);
	}

	private void drawMapLayers(Canvas canvas, Paint paint) {
		drawMapBubbles(canvas, paint);
		drawRoute(canvas, paint);
	}

	/**
	 * From zoom stage 2 on, the canvas matrix scales around the selected node. It is reset to
	 * scale 1 afterwards so the route and HUD are drawn unzoomed.
	 */
	private void drawMapBubbles(Canvas canvas, Paint paint) {
		if (mapState >= 2) {
			zoomMatrix.setScale(zoomScale, zoomScale,
					mapNodes[mapSelectedIndex][0],
					mapNodes[mapSelectedIndex][1]);
			canvas.setMatrix(zoomMatrix);
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(44), mapOffset[0],
				mapOffset[1], 5);
		for (int l = 0; l < mapNodes.length; l++) {
			// The three checks call getLayer once per node each and are mutually exclusive, so
			// each node draws exactly one of three bitmaps.
			if (l < getLayer()) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(209), mapNodes[l][0],
						mapNodes[l][1], 0);
			}
			if (l > getLayer()) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(208), mapNodes[l][0],
						mapNodes[l][1], 0);
			}
			if (l == getLayer()) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(47), mapNodes[l][0],
						mapNodes[l][1], 0);
			}
		}
		if (mapState >= 2) {
			zoomMatrix.setScale(1, 1, canvasWidth / 2, canvasHeight / 2);
			canvas.setMatrix(zoomMatrix);
		}
	}

	private void drawRoute(Canvas canvas, Paint paint) {
		// From stage 1 on, the marker is drawn at the current path point with four pieces at plus
		// and minus 92 on each axis.
		if (mapState >= 1) {
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(72), focusPoints[focusIndex][0],
					focusPoints[focusIndex][1], 0);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(73),
					focusPoints[focusIndex][0] - 92,
					focusPoints[focusIndex][1], 4);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(73),
					focusPoints[focusIndex][0] + 92,
					focusPoints[focusIndex][1], 3);
			GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
					.getBitmap(73),
					focusPoints[focusIndex][0], focusPoints[focusIndex][1] - 92,
					2, 1);
			GameUtil.Painter.drawRotated(canvas, paint, BitmapCache
					.getBitmap(73),
					focusPoints[focusIndex][0], focusPoints[focusIndex][1] + 92,
					1, 1);
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(45), 32, 68, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(38), 59, 448, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache
				.getBitmap(39), 742, 448, 0);
		// Sparkles use a 14-frame strip, with each frame index set by resetMap or updateZoom.
		for (int l = 0; l < sparkles.length; l++)
			GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
					.getBitmap(46),
					sparkles[l][0], sparkles[l][1], sparkles[l][2], 14, 0);
	}

	/**
	 * Only screen 6 draws here, and the dialogue box waits until StoryScreen's fade is done. Field
	 * [0] of each dialogue entry is parsed as an integer that picks the portrait in quadE and
	 * quadC, and field [1] is the text.
	 */
	private void drawPurchase(Canvas canvas, Paint paint) {
		if (screenId == 6) {
			StoryScreen.instance.drawOverlay(canvas, paint);
			StoryScreen.instance.drawBars(canvas, paint);
			if (StoryScreen.instance.isFadeDone()) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(49),
						canvasWidth / 2, canvasHeight, 2);
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(ResourceTables.quadE[Integer.parseInt(GameTexts.dialogues[mapSelectedIndex][levelStep][0])]),
						27, 409, 0);
				GameUtil.Painter.drawFrame(canvas, paint, BitmapCache
						.getBitmap(ResourceTables.quadC[Integer.parseInt(
										GameTexts.dialogues[mapSelectedIndex][levelStep][0])]), 107,
						408, animFrameTable[animFrameIndex], 4, 0);
				GameUtil.strings
						.drawTextBox(
								canvas,
								paint,
								GameTexts.dialogues[mapSelectedIndex][levelStep][1],
								184, 387, 569, 71,
								ResourceTables.orangeYellow,
								ResourceTables.tripletA, 0);
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(69), 734,
						365, 0);
				// The arrow's y is 346 plus the current deltaSteps entry, and advanceScroll
				// advances it each frame.
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(68), 739,
						LevelData.deltaSteps[scrollIndex] + 346, 0);
			}
		}
	}

	/**
	 * Coins are read from the save slot on every draw. Lock slots are drawn by index 0 to 13, and
	 * unowned ones show a price tag from LevelData.costs.
	 */
	private void drawCards(Canvas canvas, Paint paint) {
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(75),
				canvasWidth / 2, canvasHeight / 2, 0);
		GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
				.getBitmap(92), getCoins(), 405,
				455, 0, 3);
		for (int i = 0; i < cardSlots.length; i++) {
			// States -1 and up are bought slots. States 0 and up also show the linked lock's
			// image, and the selected card gets a frame. State -2 shows the locked image.
			if (cardSlots[i][4] >= -1) {
				if (cardSlots[i][4] > -1)
					GameUtil.Painter.drawImage(canvas, paint, BitmapCache
							.getBitmap(ResourceTables.fourteenC[cardSlots[i][4]]),
							cardSlots[i][0], cardSlots[i][1], 0);
				if (selectedCardIndex == i)
					GameUtil.Painter.drawImage(canvas, paint, BitmapCache
							.getBitmap(76), cardSlots[i][0],
							cardSlots[i][1], 0);
			} else {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(77), cardSlots[i][0],
						cardSlots[i][1], 0);
			}
		}
		for (int i = 0; i < 14; i++) {
			GameUtil.Painter
					.drawImage(canvas, paint, BitmapCache
							.getBitmap(ResourceTables.fourteenC[i]),
							lockSlots[i][0], lockSlots[i][1], 0);
			if (lockSlots[i][4] == 0) {
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache
						.getBitmap(97),
						LevelData.buttonPositions[i][0], LevelData.buttonPositions[i][1],
						4);
				GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
						.getBitmap(98),
						LevelData.costs[i], LevelData.buttonPositions[i][0],
						LevelData.buttonPositions[i][1], 0, 3);
			}
		}
	}

	/**
	 * Screen 10 has no title. Screens 11 to 13 index tripleE from 0 to 2, and only screen 11 shows
	 * upgradeCost.
	 */
	private void drawTitle(Canvas canvas, Paint paint) {
		if (screenId != 10) {
			GameUtil.Painter.drawImage(
					canvas,
					paint,
					BitmapCache.getBitmap(ResourceTables.tripleE[screenId - 11]),
					canvasWidth / 2, canvasHeight / 2, 0);
			if (screenId == 11)
				GameUtil.Painter.drawNumber(canvas, paint, BitmapCache
						.getBitmap(95), upgradeCost,
						421, canvasHeight / 2, -10,
						3);
		}
	}

	/**
	 * popupState -1 falls to the default branch, which draws the menu images behind the four
	 * menuButtons.
	 */
	private void drawPopupLayer(Canvas canvas, Paint paint) {
		switch (popupState) {
		case 0:
			break;
		case 1:
		case 3:
			StoryScreen.instance.drawChoices(canvas, paint);
			break;
		case 2:
			StoryScreen.instance.drawAnimated(canvas, paint);
			break;
		default:
			StoryScreen.instance.drawOverlay(canvas, paint);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(61),
					canvasWidth / 2, canvasHeight / 2, 0);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache
					.getBitmap(62), canvasWidth / 2,
					canvasHeight / 2, 0);
			break;
		}
	}

	/**
	 * Walks backwards so removing index i does not skip entries not yet visited. Finished effects
	 * are dropped during drawing, not in an update step.
	 */
	private void drawEffects(Canvas canvas, Paint paint) {
		for (int i = effects.size() - 1; i >= 0; i--) {
			if (((FadeZoomEffect) effects.get(i)).isFinished()) {
				effects.remove(i);
			} else {
				((FadeZoomEffect) effects.get(i)).draw(canvas, paint);
			}
		}
	}

	/**
	 * Popups 1 and 3 load StoryScreen choices 0 and 2, and popup 2 starts StoryScreen animation 0.
	 * Other values only store the state.
	 */
	public void setPopupState(int popupId) {
		popupState = popupId;
		switch (popupState) {
		case 1:
			StoryScreen.instance.setChoice(0);
			break;
		case 2:
			StoryScreen.instance.start(0);
			break;
		case 3:
			StoryScreen.instance.setChoice(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Entry actions run on every call, even when the screen does not change. Screen 6 runs
	 * enterLevel before updateAll, and enterLevel may itself switch to screen 7 before updateAll
	 * runs.
	 */
	public void setScreen(int screenParam) {
		screenId = screenParam;
		switch (screenId) {
		case -1:
			resetIntro();
			resetTransition();
			break;
		case 0:
			StoryScreen.instance.setChoice(1);
			break;
		case 5:
			StoryScreen.instance.reset();
			break;
		case 6:
			enterLevel();
			updateAll();
			break;
		case 10:
			updateAll();
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 2 never stays active: it is stored, reset to -1 and opens the website. Modes 4 and 5
	 * start StoryScreen animations 0 and 1.
	 */
	public void setSubMode(int mode) {
		subMode = mode;
		switch (subMode) {
		case -1:
			resetTransition();
			resetIntro();
			break;
		case 2:
			subMode = -1;
			BFFAActivity.instance.openWebsite();
			break;
		case 3:
			StoryScreen.instance.setChoice(0);
			break;
		case 4:
		case 5:
			StoryScreen.instance.start(mode - 4);
			break;
		default:
			break;
		}
	}

	public void setMenuSub(int sub) {
		menuSub = sub;
		switch (menuSub) {

		default:
			break;
		}
	}

	/**
	 * The array sizes fix the layout: 4 card slots and 14 lock slots, as commitCardSlots and
	 * commitLockSlots expect.
	 */
	public GameMenuCanvas() {
		mapOffset = new int[2];
		dragStartOffset = new int[2];
		dragStartTouch = new int[2];
		menuButtons = new int[4][4];
		cardSlots = new int[4][5];
		lockSlots = new int[14][6];
		cardItemIds = new ArrayList();
		lockItemIds = new ArrayList();
	}

	/**
	 * Selecting a slot from outside enters screen 6, which loads that slot's dialogue and
	 * card/lock states.
	 */
	@Override
	public void setSlot(int agent) {
		agentIndex = agent;
		setScreen(6);
	}

	@Override
	public void prepare() {
		buildItemLists();
		resetAll();
		AreaHolder.instance.resetAreas();
	}

	@Override
	public void idle() {
		
	}

	@Override
	public void release() {
		BitmapCache.release(cardItemIds, lockItemIds);
	}

	/**
	 * Also used by purchases to write the reduced balance back to the current slot.
	 */
	@Override
	public void onPauseWithValue(int score) {
		switch (agentIndex) {
		case 0:
			SaveSlot1.instance.setScore(score);
			break;
		case 1:
			SaveSlot2.instance.setScore(score);
			break;
		case 2:
			SaveSlot3.instance.setScore(score);
			break;
		default:
			break;
		}
	}

	@Override
	public void update() {
		// ShareController is ready only on frames that have a first scaled touch.
		if (scaledPoints.get(0) != null) {
			ShareController.instance.ready = true;
		} else {
			ShareController.instance.ready = false;
		}
		ShareController.instance.update();
		if (scaledPoints.get(0) != null) {
			Point touch = (Point) scaledPoints.get(0);
			touchX = touch.x;
			touchY = touch.y;
		}
		// Each case tests buttons in an else chain, so a tap handled by one button stops the
		// buttons after it from reading touches that frame.
		switch (screenId) {
		case 0:
			// Screen 0: the left button finishes the activity, and the right one opens the hub
			// (screen -1).
			AreaHolder.instance.leftButton.setBounds(93, 404, 120, 120);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				BFFAActivity.instance.finish();
			} else {
				AreaHolder.instance.rightButton.setBounds(708, 404, 120, 120);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped())
					setScreen(-1);
			}
			break;
		case 1:
			AreaHolder.instance.buttonG.setBounds(canvasWidth / 2,
					canvasHeight / 2, 370, 440);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) {
				handleTap(0);
			} else {
				AreaHolder.instance.rightButton.setBounds(738, 449, 140, 80);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped())
					setScreen(-1);
			}
			break;
		case 2:
		case 3:
		case 4:
			// Screens 2 to 4 share two buttons. Left goes to 5, unequips and returns to 1, or
			// enters 6. Right returns to 1 from screens 2 and 3, or to the hub from screen 4.
			AreaHolder.instance.leftButton.setBounds(290, 260, 80, 80);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				switch (screenId) {
				case 2:
					setScreen(5);
					break;
				case 3:
					unequipItem();
					setScreen(1);
					break;
				case 4:
					setScreen(6);
					break;
				default:
					break;
				}
			} else {
				AreaHolder.instance.rightButton.setBounds(510, 260, 80, 80);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					switch (screenId) {
					case 2:
					case 3:
						setScreen(1);
						break;
					case 4:
						setScreen(-1);
						break;
					default:
						break;
					}
				}
			}
			break;
		case 5:
			AreaHolder.instance.buttonG.setBounds(canvasWidth / 2,
					canvasHeight / 2, canvasWidth, canvasHeight);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped())
				checkReward();
			break;
		// Each tap shows the next dialogue line. Passing the last line opens the map.
		case 6:
			AreaHolder.instance.buttonG.setBounds(734, 365, 200, 200);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) {
				levelStep += 1;
				if (levelStep >= levelStepCount) {
					setScreen(7);
				}
			}
			break;
		case 7:
			// map input is locked while the selection animation runs
			if (mapState == 0) {
				// buttonF opens the popup menu (8), and leftButton opens the card screen (10).
				// buttonG and buttonE share the upper area, so a tap selects a node and a hold
				// pans the map.
				AreaHolder.instance.buttonF.setBounds(742, 448, 200, 130);
				AreaHolder.instance.buttonF.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonF.wasTapped()) {
					setScreen(8);
				} else {
					AreaHolder.instance.leftButton.setBounds(59, 448, 200, 130);
					AreaHolder.instance.leftButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.leftButton.wasTapped()) {
						setScreen(10);
					} else {
						AreaHolder.instance.buttonG.setBounds(canvasWidth / 2,
								190, canvasWidth, 380);
						AreaHolder.instance.buttonG.handleTouches(scaledPoints);
						if (AreaHolder.instance.buttonG.wasTapped()) {
							selectBubble();
						} else {
							AreaHolder.instance.buttonE.setBounds(canvasWidth / 2,
									190, canvasWidth, 380);
							AreaHolder.instance.buttonE.handleTouches(scaledPoints);
							if (AreaHolder.instance.buttonE.isPressed()) {
								panMap();
							} else {
								dragState = 0;
							}
						}
					}
				}
			}
			break;
		case 8:
			// In the popup, state -1 reaches the default branch, where a tap picks a menu button.
			switch (popupState) {
			case 0:
				break;
			case 1:
				AreaHolder.instance.leftButton.setBounds(93, 404, 120, 120);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					// Left accepts: it sets both AssetIndex flags and starts the audio. Right
					// clears the flags and stops and releases the audio. The same pair appears in
					// subMode 3.
					AssetIndex.interstitialPending = true;
					AssetIndex.interstitialShown = true;
					AudioPlayer.instance.loadSounds();
					AudioPlayer.instance.startMusic();
					setPopupState(-1);
				} else {
					AreaHolder.instance.rightButton.setBounds(708, 404, 120, 120);
					AreaHolder.instance.rightButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.rightButton.wasTapped()) {
						AssetIndex.interstitialPending = false;
						AssetIndex.interstitialShown = false;
						AudioPlayer.instance.stopMusic();
						AudioPlayer.instance.stopSounds();
						AudioPlayer.instance.release();
						setPopupState(-1);
					}
				}
				break;
			case 2:
				AreaHolder.instance.rightButton.setBounds(738, 449, 140, 80);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setPopupState(-1);
				}
				break;
			case 3:
				AreaHolder.instance.leftButton.setBounds(93, 404, 120, 120);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					// Leaving through popup 3 returns to the hub, resetting screen, submode and
					// intro.
					setPopupState(-1);
					setScreen(-1);
					setSubMode(-1);
				} else {
					AreaHolder.instance.rightButton.setBounds(708, 404, 120, 120);
					AreaHolder.instance.rightButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.rightButton.wasTapped()) {
						setPopupState(-1);
					}
				}
				break;
			default:
				AreaHolder.instance.buttonG.setBounds(canvasWidth / 2,
						canvasHeight / 2, 230, 300);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped()) {
					pickMenuButton();
				}
				break;
			}
			break;
		case 9:
			break;
		// Screen 10: left starts the game with the current slot and level, right returns to the
		// map, buttonE covers the card column and buttonF covers the lock area.
		case 10:
			AreaHolder.instance.leftButton.setBounds(108, 456, 216, 48);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				finishLevel();
			} else {
				AreaHolder.instance.rightButton.setBounds(canvasWidth - 108, 456,
						216, 48);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setScreen(7);
				} else {
					AreaHolder.instance.buttonE.setBounds(151, 240, 223, 386);
					AreaHolder.instance.buttonE.handleTouches(scaledPoints);
					if (AreaHolder.instance.buttonE.wasTapped()) {
						onCardTouch();
					} else {
						AreaHolder.instance.buttonF.setBounds(516, 240, 509, 386);
						AreaHolder.instance.buttonF.handleTouches(scaledPoints);
						if (AreaHolder.instance.buttonF.wasTapped()) {
							onLockTouch();
						}
					}
				}
			}
			break;
		// Screens 11 and 13 are purchase confirmations. Screen 12 only has a button to return to
		// 10.
		case 11:
		case 13:
			AreaHolder.instance.leftButton.setBounds(304, 277, 120, 120);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) {
				onPurchaseConfirm();
			} else {
				AreaHolder.instance.rightButton.setBounds(496, 277, 120, 120);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) {
					setScreen(10);
				}
			}
			break;
		case 12:
			AreaHolder.instance.rightButton.setBounds(496, 277, 120, 120);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) {
				setScreen(10);
			}
			break;
		default:
			switch (subMode) {
			case 0:
			case 2:
			case 6:
				break;
			case 1:
				AreaHolder.instance.buttonG.setBounds(canvasWidth / 2,
						canvasHeight / 2, 370, 440);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped()) {
					handleTap(1);
				} else {
					AreaHolder.instance.rightButton.setBounds(738, 449, 140, 80);
					AreaHolder.instance.rightButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.rightButton.wasTapped()) {
						setSubMode(-1);
					}
				}
				break;
			case 3:
				AreaHolder.instance.leftButton.setBounds(93, 404, 120, 120);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) {
					AssetIndex.interstitialPending = true;
					AssetIndex.interstitialShown = true;
					AudioPlayer.instance.loadSounds();
					AudioPlayer.instance.startMusic();
					setSubMode(-1);
				} else {
					AreaHolder.instance.rightButton.setBounds(708, 404, 120, 120);
					AreaHolder.instance.rightButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.rightButton.wasTapped()) {
						AssetIndex.interstitialPending = false;
						AssetIndex.interstitialShown = false;
						AudioPlayer.instance.stopMusic();
						AudioPlayer.instance.stopSounds();
						AudioPlayer.instance.release();
						setSubMode(-1);
					}
				}
				break;
			case 4:
			case 5:
				AreaHolder.instance.rightButton.setBounds(738, 449, 140, 80);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped())
					setSubMode(-1);
				break;
			// Hub input: the arrows step selectedIndex, and the HUD button starts the transition
			// if none is running.
			default:
				AreaHolder.instance.buttonE.setBounds(241, 381, 130, 100);
				AreaHolder.instance.buttonE.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonE.wasTapped()) {
					changeStage(-1);
				} else {
					AreaHolder.instance.buttonF.setBounds(544, 381, 130, 100);
					AreaHolder.instance.buttonF.handleTouches(scaledPoints);
					if (AreaHolder.instance.buttonF.wasTapped()) {
						changeStage(1);
					} else {
						AreaHolder.instance.buttonG.setBounds(hudX, hudY, 180,
								100);
						AreaHolder.instance.buttonG.handleTouches(scaledPoints);
						if (AreaHolder.instance.buttonG.wasTapped()) {
							if (transitionState == 0) {
								transitionState = 1;
								screenAlpha = 255;
							}
						}
					}
				}
				break;
			}
			break;
		}
	}

	/**
	 * Screen 11 buys the pending card slot for upgradeCost, and screen 13 buys the pending lock
	 * for its LevelData cost. For example, 1500 coins and a cost of 1000 leave the slot at -1 and
	 * the score at 500. A short balance opens screen 12.
	 */
	private void onPurchaseConfirm() {
		if (screenId == 11) {

			if (getCoins() >= upgradeCost) {
				cardSlots[pendingCardIndex][4] = -1;
				onPauseWithValue(getCoins() - upgradeCost);
				commitCardSlots();
				equipItem();
				setScreen(10);
			} else
				setScreen(12);
		} else if (getCoins() >= LevelData.costs[pendingLockIndex]) {
			lockSlots[pendingLockIndex][4] = 1;
			onPauseWithValue(getCoins() - LevelData.costs[pendingLockIndex]);
			commitLockSlots();
			equipItem();
			setScreen(10);
		} else
			setScreen(12);
	}

	/**
	 * The if is the whole body of the loop. A hit on an owned lock selects it for the next card
	 * link, and a hit on an unowned lock opens purchase screen 13.
	 */
	private void onLockTouch() {
		for (int i = 0; i < lockSlots.length; i++)

			if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
					lockSlots[i][0] - lockSlots[i][2] / 2,
					lockSlots[i][1] - lockSlots[i][3] / 2, lockSlots[i][2],
					lockSlots[i][3])) {
				if (lockSlots[i][4] == 1) {
					selectedLockIndex = i;
				} else {
					pendingLockIndex = i;
					setScreen(13);
				}
				break;
			}
	}

	/**
	 * A bought card is linked to the selected lock and both links are saved, while a card still at
	 * -2 opens purchase screen 11.
	 */
	private void onCardTouch() {
		for (int i = 0; i < cardSlots.length; i++) {
			if (GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1,
					cardSlots[i][0] - cardSlots[i][2] / 2, cardSlots[i][1]
							- cardSlots[i][3] / 2, cardSlots[i][2],
					cardSlots[i][3])) {
				// -2 marks a slot that still has to be bought
				if (cardSlots[i][4] != -2) {
					selectedCardIndex = i;
					// For example, card 1 linked to lock 3, with lock 5 selected and linked to
					// card 2: lock 3 loses its link, card 2 drops to -1, and card 1 is linked to
					// lock 5.
					if (cardSlots[selectedCardIndex][4] != -1) {
						lockSlots[cardSlots[selectedCardIndex][4]][5] = -1;
					}
					if (lockSlots[selectedLockIndex][5] != -1) {
						cardSlots[lockSlots[selectedLockIndex][5]][4] = -1;
					}
					lockSlots[selectedLockIndex][5] = selectedCardIndex;
					cardSlots[selectedCardIndex][4] = selectedLockIndex;
					commitCardSlots();
					equipItem();
				} else {
					pendingCardIndex = i;
					setScreen(11);
				}
				break;
			}
		}
	}

	/**
	 * The transition fade advances before the per-screen animation. In the subMode branch, mode 1
	 * animates the banner and unlisted modes such as -1 run the intro.
	 */
	@Override
	public void lateUpdate() {
		updateFadeTransition();
		switch (screenId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			break;
		case 6:
			advanceAnimFrame();
			advanceScroll();
			break;
		case 7:
			updateZoom();
			break;
		default:
			switch (subMode) {
			case 0:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return;
			case 1:
				updateBanner();
				return;
			default:
				updateIntro();
				return;
			}
		}
	}

	/**
	 * Layers are drawn at screenAlpha, then the buttons for the current state, and the paint alpha
	 * is reset to 255 for other users of the Paint.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setAlpha(screenAlpha);
		drawLayers(canvas, paint);
		drawByState(canvas, paint);
		drawEmpty(canvas, paint);
		paint.setAlpha(255);
	}

	private void drawByState(Canvas canvas, Paint paint) {
		switch (screenId) {
		case 0:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		case 1:
			AreaHolder.instance.buttonG.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		case 2:
		case 3:
		case 4:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		case 5:
		case 6:
			AreaHolder.instance.buttonG.draw(canvas, paint);
			break;
		case 7:
			AreaHolder.instance.buttonE.draw(canvas, paint);
			AreaHolder.instance.buttonF.draw(canvas, paint);
			AreaHolder.instance.leftButton.draw(canvas, paint);
			break;
		case 8:
			switch (popupState) {
			// Popups 1 and 3 fall through to draw the right button as well. Popup 2 draws only the
			// right button.
			case 1:
			case 3:
				AreaHolder.instance.leftButton.draw(canvas, paint);
			case 2:
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;
			case 0:
				break;
			default:
				AreaHolder.instance.buttonG.draw(canvas, paint);
			}
			break;
		case 9:
			AreaHolder.instance.buttonE.draw(canvas, paint);
			AreaHolder.instance.buttonF.draw(canvas, paint);
			break;
		case 10:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			AreaHolder.instance.buttonE.draw(canvas, paint);
			AreaHolder.instance.buttonF.draw(canvas, paint);
			break;
		case 11:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		case 12:
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		case 13:
			AreaHolder.instance.leftButton.draw(canvas, paint);
			AreaHolder.instance.rightButton.draw(canvas, paint);
			break;
		default:
			switch (subMode) {
			case 3:
				AreaHolder.instance.leftButton.draw(canvas, paint);
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;
			case 4:
			case 5:
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;
			case 2:
				break;
			case 6:
				break;
			case 0:
				break;
			case 1:
				AreaHolder.instance.buttonG.draw(canvas, paint);
				AreaHolder.instance.rightButton.draw(canvas, paint);
				break;
			default:
				AreaHolder.instance.buttonE.draw(canvas, paint);
				AreaHolder.instance.buttonF.draw(canvas, paint);
				AreaHolder.instance.buttonG.draw(canvas, paint);
				break;
			}
			break;
		}
	}
}
