/*
 * Runs one level as a canvas scene with several screens. prepare reads score, level and settings
 * from one of three save slots chosen by gameMode, preloads bitmaps, and lays out buttons,
 * counters and item slots. update reads the first touch point and acts by screenState: S_PLAY is
 * gameplay, 0 is the pause screen with dialogs picked by mode, 1 is the level summary, 2 is the
 * result after lives run out, and 3 to 6 are story and choice screens. lateUpdate advances the
 * eased score and the animations for the same states, and draw paints that state with its buttons
 * on top. setSlot and setLevel must be called before prepare, because both values are read while
 * loading.
 */
package com.bf.gamemenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.jalnotia.bftool.sprite.SpriteLoader;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.areas.AreaHolder;
import com.bf.areas.LevelData;
import com.bf.areas.ResourceTables;
import com.bf.areas.ShareController;
import com.bf.areas.StoryScreen;
import com.bf.assets.AssetIndex;
import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;
import com.bf.game.creature.Sprite;
import com.bf.enemy.WaveController;
import com.bf.save.SaveSlot1;
import com.bf.save.SaveSlot2;
import com.bf.save.SaveSlot3;

import java.util.ArrayList;

public class GameScreen extends CanvasScene 
{
	/**
	 * Ids of the bitmaps preloaded in buildLists; release passes the same two lists back to
	 * BitmapCache.
	 */
	private ArrayList<Integer> slotList;
	private ArrayList<Integer> extraList;
	
	/**
	 * Red full-screen pulse: phase 0 is idle, 1 rises and 2 falls; see updateFlash.
	 */
	private int flashPhase;
	private int flashAlpha;
	private int animPhase;
	private int selectedSlot;
	private int bgIndex;
	
	/**
	 * Selects which branch update, lateUpdate and the draw methods take. S_PLAY (-1) and any value
	 * outside 0 to 6 fall to the gameplay branch.
	 */
	private int screenState;
	private int subState;
	private int mode;
	
	/**
	 * Both are created in initBoardObjects; gameplay updates, draws and releases them together.
	 */
	public Sprite board;
	public WaveController effects;
	
	/**
	 * Damage-style fade that pulses three times; fadeCycles counts the finished pulses.
	 */
	private int fadePhase;
	private int fadeAlpha;
	private int fadeCycles;
	
	/**
	 * Game-over cursor bob: spinIndex picks an offset from spinSteps, and spinLoops counts full
	 * passes through it.
	 */
	private int spinIndex;
	private int spinLoops;
	/**
	 * Slide counters for the two game-over panels; the offsets are derived from them in
	 * updateCursorAnim.
	 */
	private int slideFrames;
	private int slideOffsetA;
	private int slideFramesB;
	private int slideOffsetB;
	
	/**
	 * Gameplay state; a negative value so it lands in the default case of every screenState
	 * switch.
	 */
	private static final int S_PLAY = -1;
	private static final int S_RESULT = 2;
	/**
	 * Reasons for onLevelEnd and saveSlot; only REASON_DEFAULT also advances the stored level.
	 */
	private static final int REASON_DEFAULT = 0;
	private static final int REASON_ALT = 1;
	
	/**
	 * Set through setLevel before prepare; it picks the tier row in initBoardObjects and is
	 * compared with the stored layer when saving.
	 */
	private int levelIndex;
	private int maxLevels;
	private int targetScore;
	/**
	 * Drawn score, moved one step per frame toward targetScore by easeDisplayScore.
	 */
	private int displayScore;
	private int lives;
	private int gameMode;
	
	private int touchX;
	private int touchY;
	/**
	 * Two on/off values, each 0 or 1, loaded from the slot's groupC and saved back by
	 * runCounterAction(3).
	 */
	private int[] playerScores;
	private int[] cursorPos;
	
	public final String TAG = "GameCanvas";
	
	/**
	 * Each row is center x, center y, width, height of a pause-menu button.
	 */
	private int[][] buttonRects;
	
	/**
	 * Summary rows: x, y and the value drawn by drawMenu. Value 1 counts headshots during play,
	 * then becomes a percentage in levelCleared.
	 */
	private int[][] counterRects;
	
	/**
	 * Index of the game-over panel, 0 or 1; it indexes playerScores and cursorTargets.
	 */
	private int menuChoice;
	private int pendingCount;
	
	// Slot columns: x, y, width, height, stored item, shown item
	private int[][] slotRects;
	
	/**
	 * Length of slotCounts; refillAmmo copies this many entries from LevelData.spawnDelays.
	 */
	private static final int SLOT_COUNT = 14;
	private static final int SUB_MAIN = 0;
	
	/**
	 * Always added to slotList in buildLists, ahead of the ResourceTables ids.
	 */
	private int[] slotIds = 
	{
		9, 21, 22, 24, 
		26, 48, 59, 60, 
		61, 62, 63, 67, 
		68, 95, 140, 141, 
		142, 143, 144, 145, 
		146, 147, 148, 149, 
		162, 180, 193, 194, 
		195, 196, 197, 198, 
		199, 200, 201, 202, 
		203, 206, 207, 210, 
		211, 212, 213, 214, 
		215, 216, 220, 223, 
		224, 225, 226, 227, 
		228, 229
	};
	
	private int[] extraIds = new int[0];
	
	/**
	 * Vertical offsets added to the game-over cursor's y, cycled by updateCursorAnim.
	 */
	private int[] spinSteps = {0, 4, 8};
	
	/**
	 * Row per menuChoice; updateCursorAnim reads column 1 as the x where the cursor stops.
	 */
	private int[][] cursorTargets;
	
	/**
	 * Remaining uses per item value, indexed by the shown item in slotRects column 5.
	 */
	private int[] slotCounts;
	
	/**
	 * Only allocates arrays; their contents are filled in by prepare.
	 */
	public GameScreen()
	{
		slotList = new ArrayList<Integer>();
		extraList = new ArrayList<Integer>();
		
		buttonRects = new int[4][4];
		counterRects = new int[3][3];
		slotRects = new int[4][6];
		slotCounts = new int[SLOT_COUNT];
		playerScores = new int[2];
		cursorPos = new int[2];
		cursorTargets = new int[2][2];
	}

	/**
	 * Called each frame in state 6, returning to gameplay once StoryScreen reports that everything
	 * is done.
	 */
	private void checkStoryDone() 
	{
		if(StoryScreen.instance.isAllDone())
		{
			setScreenState(S_PLAY);
		}
	}
	
	/**
	 * One unit per frame, so a gain of 5 (target 105, shown 100) takes five lateUpdate frames to
	 * show in full.
	 */
	private void easeDisplayScore() 
	{
		if(targetScore > displayScore)
		{
			displayScore++;
		}
		if(targetScore < displayScore)
		{
			displayScore--;
		}
	}

	private void updateSubsystems() 
	{
		board.update();
		effects.advance();
	}

	public void refreshDisplay()
	{

	}
	
	@Override
	public void setSlot(int value) 
	{
		gameMode = value;
	}
	
	/**
	 * Phase 1 raises alpha by 100 per frame and caps it at 255. Phase 2 lowers it to 0. After
	 * three full pulses the phase goes to 0 and drawFade stops drawing. startFade sets the starting
	 * phase; any value other than 1 or 2 leaves the fade idle.
	 */
	private void updateFade() 
	{
		switch(fadePhase)
		{
		case 1:
			fadeAlpha += 100;
			if(fadeAlpha >= 255)
			{
				fadeAlpha = 255;
				fadePhase++;
			}
			break;
		case 2:
			fadeAlpha -= 100;
			if(fadeAlpha <= 0)
			{
				fadeAlpha = 0;
				// Pre-increment counts the pulse that just ended, so the third one to reach 0
				// stops the fade and the first two restart phase 1.
				if(++fadeCycles >= 3)
				{
					fadePhase = 0;
				}
				else
				{
					fadePhase = 1;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears first so a repeat call does not add ids twice. The same two lists are handed to
	 * BitmapCache.release in release.
	 */
	private void buildLists()
	{
		slotList.clear();
		extraList.clear();
		
		for(int num : slotIds)
		{
			slotList.add(new Integer(num));
		}
		
		for(int num : extraIds)
		{
			extraList.add(new Integer(num));
		}
		
		// Reads bgIndex, so initLevel has to run before this; prepare keeps that order.
		extraList.add(new Integer(ResourceTables.backgroundIds[bgIndex]));
		
		for(int i = 0; i < ResourceTables.shortRangeA.length; i++)
		{
			slotList.add(new Integer(ResourceTables.shortRangeA[i]));
		}
		for(int i = 0; i < ResourceTables.fourteenA.length; i++)
		{
			slotList.add(new Integer(ResourceTables.fourteenA[i]));
		}
		for(int i = 0; i < ResourceTables.fourteenE.length; i++)
		{
			slotList.add(new Integer(ResourceTables.fourteenE[i]));
		}
		
		BitmapCache.preload(slotList, extraList);
	}
	
	/**
	 * Passes 2 to saveSlot, which is not REASON_DEFAULT, so score and row are saved but the next
	 * level is not unlocked.
	 */
	private void endLevel()
	{
		saveSlot(2);
		
		releaseAll();
		BFFAActivity.instance.clearPendingValue();
		BFFAActivity.instance.startPhaseTwo();
	}
	
	private void releaseAll()
	{
		board.release();
		effects.release();
	}
	
	/**
	 * Steps alpha up by 20 to 200, then down to 20, and ends at phase 0 after one pulse.
	 * startFlash starts it with alpha 20.
	 */
	private void updateFlash()
	{
		switch(flashPhase)
		{
		case 1:
			flashAlpha += 20;
			if(flashAlpha >= 200)
			{
				flashAlpha = 200;
				flashPhase++;
			}
			break;
		case 2:
			flashAlpha -= 20;
			if(flashAlpha <= 20)
			{
				flashAlpha = 20;
				flashPhase = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Recursively searches rows slot, slot+1 and so on for the first stored item, moves it into
	 * row index's shown column, and marks it taken. Run for each row in order, this packs the
	 * items to the left: stored {-1, 3, -1, 5} becomes shown {3, 5, -1, -1}. The depth is at most
	 * slotRects.length.
	 */
	private void assignSlot(int index, int slot)
	{
		if(slotRects[slot][4] >= 0)
		{
			slotRects[index][5] = slotRects[slot][4];
			slotRects[slot][4] = -1;
		}
		else if(slot < slotRects.length-1)
		{
			assignSlot(index, slot+1);
		}
		else
		{
			slotRects[index][5] = -1;
		}
	}
	
	private void drawBackground(Canvas canvas, Paint paint) 
	{
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.backgroundIds[bgIndex]), canvasWidth/2, canvasHeight/2, 0);
	}
	
	/**
	 * Each state starts a matching StoryScreen action. States 5 and S_PLAY start none.
	 */
	private void setScreenState(int state)
	{
		screenState = state;
		switch(screenState)
		{
		case 0:
			StoryScreen.instance.release();
			break;
		case 1:
			StoryScreen.instance.recycle();
			break;
		case 2:
			StoryScreen.instance.onResume();
			break;
		case 3:
			StoryScreen.instance.pause();
			break;
		case 4:
			StoryScreen.instance.reset();
			break;
		case 6:
			StoryScreen.instance.initBubbles();
			break;
		default:
			break;
		}
	}

	/**
	 * Mode picks the dialog on the pause screen; -1 shows the pause menu itself, and 1 to 3 start
	 * a StoryScreen action first.
	 */
	public void setMode(int m)
	{
		mode = m;
		switch(mode)
		{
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

	private void resetTouch() 
	{
		touchY = 0;
		touchX = 0;
	}
	
	/**
	 * Opens the panel whose value is still 0, checking 0 first. If both are nonzero, the previous
	 * menuChoice stays.
	 */
	private void updateMenuChoice()
	{
		if(playerScores[0] == 0)
		{
			menuChoice = 0;
		}
		else if(playerScores[1] == 0)
		{
			menuChoice = 1;
		}
		resetCursor();
	}
	
	public void setSpinStep(int num)
	{
		pendingCount = num;
		switch(pendingCount)
		{
		}
	}
	
	/**
	 * Panel 0 draws frame slideOffsetA (0 to 3) of its strip. Panel 1 draws slideOffsetB marks (0
	 * to 5) 12 pixels apart, starting at x 422.
	 */
	private void drawGameOver(Canvas canvas, Paint paint)
	{
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(226), canvasWidth/2, canvasHeight/2, 0);
		
		if(playerScores[menuChoice] == 1)
		{
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(227), canvasWidth/2-152, canvasHeight/2+54, 0);
		}
		
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(229), 84, 240, 0);
		GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(229), 716, 240, 0, 4);
		
		switch(menuChoice)
		{
		case 0:
			GameUtil.Painter.drawFrame(canvas, paint, BitmapCache.getBitmap(228), canvasWidth/2, 214, slideOffsetA, 6, 0);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(206), canvasWidth/2+8, 184, 3);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(206), canvasWidth/2-8, 184, 4);
			GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(206), canvasWidth/2, 176, 2, 1);
			GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(206), canvasWidth/2, 192, 1, 1);
			break;
		case 1:
			for(int i=0;i<slideOffsetB;i++)
			{
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(220), i*12+422, 238, 0);
			}
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(112), canvasWidth/2, 224, 0);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(202), 358, 196, 0);
			break;
		default:
			break;
		}
		
		// spinSteps[spinIndex] adds 0, 4 or 8 to y, which makes the cursor bob.
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(68), cursorPos[0], cursorPos[1]+spinSteps[spinIndex], 0);
	}

	private void drawStageA(Canvas canvas, Paint paint) 
	{
		StoryScreen.instance.drawStory(canvas, paint);
	}

	/**
	 * REASON_DEFAULT saves the level unlock and hands gameMode to the activity before phase two.
	 * Any other reason saves only score and row and starts phase three.
	 */
	private void onLevelEnd(int reason)
	{
		saveSlot(reason);
		releaseAll();
		if(reason == REASON_DEFAULT)
		{
			BFFAActivity.instance.setPendingValue(gameMode);
			BFFAActivity.instance.startPhaseTwo();
		}
		else
		{
			BFFAActivity.instance.startPhaseThree();
		}
	}

	/**
	 * Chooses the first screen after loading: 6 (story) if either playerScores value is 1,
	 * otherwise 5 (game-over choices). State 6 hands over to S_PLAY once the story is done.
	 */
	private void resetRects() 
	{
		setSubState(SUB_MAIN);
		if (playerScores[0] != 1 && playerScores[1] != 1) 
		{
			setScreenState(5);
		}
		else 
		{
			setScreenState(6);
		}
		setSpinStep(0);
		setMode(-1);
	}

	/**
	 * Draws the state 2 screen; images 148 and 149 sit at the same points as the left and right
	 * buttons that update sets up for this state.
	 */
	private void drawResult(Canvas canvas, Paint paint) 
	{
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(1), canvasWidth/2, canvasHeight/2, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(146), 172, 283, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(212), canvasWidth/2, 0, 1);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(213), canvasWidth/2, canvasHeight, 2);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(147), 610, 179, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(148), 611, 173, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(149), 611, 250, 0);
	}

	private void drawStageC(Canvas canvas, Paint paint) 
	{
		StoryScreen.instance.drawBubbles(canvas, paint);
	}

	private void drawStageB(Canvas canvas, Paint paint) 
	{
		StoryScreen.instance.drawBars(canvas, paint);
	}

	/**
	 * gameMode must already be set, through setSlot, since every counter is read from the
	 * matching save slot.
	 */
	private void initLevel() 
	{
		maxLevels = 30;
		// Both start equal, so the score does not count up when the level opens.
		targetScore = displayScore = readCounter(0);
		lives = 100;
		// Random background; buildLists preloads it and drawBackground shows it.
		bgIndex = GameUtil.randomBelow(ResourceTables.backgroundIds.length);
		
		playerScores[0] = readCounter(1);
		playerScores[1] = readCounter(2);
		
		StoryScreen.instance.initScroll(1);
	}
	
	/**
	 * Joins the tier row into a comma string and splits it back into ints: row {3, 7, 9} gives
	 * "3,7,9" and then [3, 7, 9]. The last element is read outside the loop, so the row must hold
	 * at least one entry.
	 */
	private void initBoardObjects()
	{
		board = new Sprite();
		effects = new WaveController();
		
		String str = "";
		for(int i=0;i<LevelData.tierLevels[levelIndex].length-1;i++)
		{
			str = str + LevelData.tierLevels[levelIndex][i] + ",";
		}
		str = str + LevelData.tierLevels[levelIndex][LevelData.tierLevels[levelIndex].length-1];
		SpriteLoader.instance.load(GameUtil.strings.splitToInts(str.trim(), ","), 11);
	}

	private void saveSlot(int reason) 
	{
		if(reason == REASON_DEFAULT)
		{
			runCounterAction(0);
		}
		
		runCounterAction(1);
		runCounterAction(2);
	}

	/**
	 * Action 0 unlocks the next level, 1 saves targetScore, 2 calls updateRow and 3 saves the two
	 * toggles, each into the slot picked by gameMode. A gameMode outside 0 to 2 writes nothing.
	 */
	private void runCounterAction(int slot) 
	{
		switch(slot)
		{
		case 0:
			// Advances only from the furthest level reached and never beyond maxLevels-1. Level 4
			// with stored layer 4 writes 5; replaying level 2 with stored layer 4 writes nothing.
			if(levelIndex < maxLevels-1 && levelIndex == readCounter(3))
			{
				switch(gameMode)
				{
				case 0:
					SaveSlot1.instance.setLayer(levelIndex+1);
					break;
				case 1:
					SaveSlot2.instance.setLayer(levelIndex+1);
					break;
				case 2:
					SaveSlot3.instance.setLayer(levelIndex+1);
					break;
				default:
					break;
				}
			}
			break;
		case 1:
			switch(gameMode)
			{
			case 0:
				SaveSlot1.instance.setScore(targetScore);
				break;
			case 1:
				SaveSlot2.instance.setScore(targetScore);
				break;
			case 2:
				SaveSlot3.instance.setScore(targetScore);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch(gameMode)
			{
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
			break;
		case 3:
			switch(gameMode)
			{
			case 0:
				SaveSlot1.instance.setGroupC(new int[]{playerScores[0], playerScores[1]});
				break;
			case 1:
				SaveSlot2.instance.setGroupC(new int[]{playerScores[0], playerScores[1]});
				break;
			case 2:
				SaveSlot3.instance.setGroupC(new int[]{playerScores[0], playerScores[1]});
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Button rects are centered, so the hit box starts half a width and half a height back from
	 * the center. The first button hit wins. Button 0 clears the mode and goes back to play;
	 * the others open mode i.
	 */
	private void checkButtonTouch()
	{
		for(int i=0;i<buttonRects.length;i++)
		{
			// Buttons are 70 high but only 64 apart, so neighbours overlap by 6 pixels; in that
			// band the lower index wins because the loop breaks on the first hit.
			if(GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1, buttonRects[i][0]-buttonRects[i][2]/2, buttonRects[i][1]-buttonRects[i][3]/2,
					buttonRects[i][2], buttonRects[i][3]))
			{
				if(i == 0)
				{
					setMode(-1);
					setScreenState(S_PLAY);
				}
				else
				{
					setMode(i);
				}
				break;
			}
		}
	}

	/**
	 * Only rows with a shown item can be selected, so an empty row never reaches setKind.
	 */
	private void checkSlotTouch() 
	{
		for(int i=0;i<slotRects.length;i++)
		{
			if(slotRects[i][5] >= 0 && GameUtil.PathBuilder.intersects(touchX, touchY, 1, 1, slotRects[i][0]-slotRects[i][2]/2, slotRects[i][1]-slotRects[i][3]/2, slotRects[i][2], slotRects[i][3]))
			{
				selectedSlot = i;
				board.setKind(slotRects[i][5]);
				board.reset();
				break;
			}
		}
	}

	/**
	 * initBoardObjects must run first, because layoutSlots calls board.setKind. updateMenuChoice
	 * needs the playerScores loaded in initLevel. Passing 0 to startFlash and startFade leaves
	 * both pulses idle.
	 */
	private void loadAll()
	{
		initBoardObjects();
		resetRects();
		resetTouch();
		updateMenuChoice();
		layoutButtons();
		layoutCounters();
		layoutSlots();
		startFlash(0);
		startFade(0);

		refreshDisplay();
	}
	
	/**
	 * Four buttons centered horizontally, at y 146, 210, 274 and 338, each 210 by 70.
	 */
	private void layoutButtons() 
	{
		for(int i=0;i<buttonRects.length;i++)
		{
			buttonRects[i][0] = canvasWidth/2;
			buttonRects[i][1] = i*64+146;
			buttonRects[i][2] = 210;
			buttonRects[i][3] = 70;
		}
	}

	/**
	 * Four rows 101 wide with centers at x 50, 151, 252 and 353, all at y 439. Stored items come
	 * from the slot's groupA, then assignSlot packs them and refillAmmo resets their counts.
	 */
	private void layoutSlots()
	{
		selectedSlot = 0;
		for(int i=0;i<slotRects.length;i++)
		{
			slotRects[i][0] = i*101+50;
			slotRects[i][1] = 439;
			slotRects[i][2] = 101;
			slotRects[i][3] = 90;
			slotRects[i][4] = readSlotValue(i);
		}
		
		for(int i=0;i<slotRects.length;i++)
		{
			assignSlot(i, i);
		}
		
		refillAmmo();
		// If every row has nothing shown, this passes -1, and drawItemBar would then index
		// fourteenA with -1.
		board.setKind(slotRects[0][5]);
	}

	/**
	 * Three rows at x 598 and y 198, 248 and 298; value column 2 is zeroed so headshot counting
	 * starts fresh.
	 */
	private void layoutCounters() 
	{
		for(int i=0;i<counterRects.length;i++)
		{
			counterRects[i][0] = 598;
			counterRects[i][1] = i*50+198;
			counterRects[i][2] = 0;
		}
	}

	/**
	 * Effects are drawn first, so the board appears above them.
	 */
	private void drawBoard(Canvas canvas, Paint paint)
	{
		effects.drawAll(canvas, paint);
		board.draw(canvas, paint);
	}
	
	/**
	 * Reached from drawScreenState for pause modes other than 0, 2 and 3; mode -1 draws the pause
	 * overlay and the two menu images.
	 */
	private void drawSubScreen(Canvas canvas, Paint paint)
	{
		switch(mode)
		{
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
			
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(61), canvasWidth/2, canvasHeight/2, 0);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(62), canvasWidth/2, canvasHeight/2, 0);
			break;
		}
	}
	
	private void drawFade(Canvas canvas, Paint paint)
	{
		if(fadePhase == 0)
		{
			return;
		}
		
		// Paint.setColor also sets alpha to the color's own, so setAlpha has to follow it;
		// restoring 255 afterwards keeps the shared Paint opaque for later draws.
		paint.setColor(Color.rgb(255, 0, 0));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(fadeAlpha);
		canvas.drawRect(0.0F, 0.0F, canvasWidth, canvasHeight, paint);
		paint.setAlpha(255);
	}

	private void drawFlashOverlay(Canvas canvas, Paint paint) 
	{
		if(flashPhase == 0)
		{
			return;
		}
		
		paint.setColor(Color.rgb(255, 0, 0));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(flashAlpha);
		canvas.drawRect(0.0F, 0.0F, canvasWidth, canvasHeight, paint);
		paint.setAlpha(255);
	}
	
	/**
	 * Draws the AreaHolder buttons that update sets up for the same screenState and mode. draw
	 * calls it after drawAll, so the buttons appear above each screen.
	 */
	private void drawScreenLayers(Canvas canvas, Paint paint)
	{
		switch(screenState)
		{
		case 0:
			{
				switch(mode)
				{
				case 0:
					break;
				case 1:
					AreaHolder.instance.leftButton.draw(canvas, paint);
					AreaHolder.instance.rightButton.draw(canvas, paint);
					break;
				case 2:
					AreaHolder.instance.rightButton.draw(canvas, paint);
					break;
				case 3:
					AreaHolder.instance.leftButton.draw(canvas, paint);
					AreaHolder.instance.rightButton.draw(canvas, paint);
					break;
				default:
					AreaHolder.instance.buttonG.draw(canvas, paint);
					break;
				}
			}
			break;
		case 1:
			AreaHolder.instance.buttonG.draw(canvas, paint);
			break;
		case 2:
			{
				AreaHolder.instance.leftButton.draw(canvas, paint);
				AreaHolder.instance.rightButton.draw(canvas, paint);
			}
			break;
		case 3:
			{
				AreaHolder.instance.rightButton.draw(canvas, paint);
			}
			break;
		case 4:
			AreaHolder.instance.buttonG.draw(canvas, paint);
			break;
		case 5:
			{
				AreaHolder.instance.buttonE.draw(canvas, paint);
				AreaHolder.instance.buttonF.draw(canvas, paint);
				
				AreaHolder.instance.leftButton.draw(canvas, paint);
				AreaHolder.instance.rightButton.draw(canvas, paint);
			}
			break;
		case 6:
			break;
		default:
			{
				switch(subState)
				{
				case SUB_MAIN:
					{
						AreaHolder.instance.buttonD.draw(canvas, paint);
						AreaHolder.instance.buttonE.draw(canvas, paint);
						AreaHolder.instance.buttonF.draw(canvas, paint);
						AreaHolder.instance.buttonG.draw(canvas, paint);
					}
					break;
				default:
					break;
				}
			}
			break;
		}
	}
	
	private void setSubState(int state)
	{
		subState = state;
		switch(subState)
		{
		default:
			break;
		}
	}
	
	private void drawOverlay(Canvas canvas, Paint paint)
	{
		switch(screenState)
		{
		case 0:
			switch(mode)
			{
			default:
				return;
			}
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			break;
		default:
			switch(subState)
			{
			default:
				return;
			}
		}
	}
	
	/**
	 * Phase 0 moves the cursor 47 to the right per frame from x 211: 211, 258, 305, 352, 399, then
	 * the next step is capped to 407 for choice 0, or to 365 at 399 for choice 1. Phase 1 steps
	 * spinIndex 0, 1, 2 and wraps three times, which takes nine frames. Phase 2 runs the chosen
	 * panel's slide.
	 */
	private void updateCursorAnim()
	{
		switch(animPhase)
		{
		case 0:
			cursorPos[0] += 47;
			if(cursorPos[0] >= cursorTargets[menuChoice][1])
			{
				cursorPos[0] = cursorTargets[menuChoice][1];
				animPhase++;
			}
			break;
		case 1:
			if(spinLoops < 3)
			{
				spinIndex++;
				if(spinIndex > spinSteps.length-1)
				{
					spinLoops++;
					spinIndex = 0;
				}
			}
			else
			{
				animPhase++;
			}
			break;
		case 2:
			switch(menuChoice)
			{
			case 0:
				slideFrames++;
				if(slideFrames > 18)
				{
					slideFrames = 18;
					resetCursor();
				}
				slideOffsetA = slideFrames/6;
				break;
			case 1:
				slideFramesB++;
				// Same as panel 0 with 20 frames and a divisor of 4, giving 0 to 5 marks.
				if(slideFramesB > 20)
				{
					slideFramesB = 20;
					resetCursor();
				}
				slideOffsetB = slideFramesB/4;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Item 0 is the score, items 1 and 2 are groupC[0] and groupC[1], and item 3 is the stored
	 * layer. Any other item, or a gameMode outside 0 to 2, returns 0.
	 */
	private int readCounter(int i)
	{
		switch(i)
		{
		case 0:
			switch(gameMode)
			{
			case 0:
				return SaveSlot1.instance.getScore();
			case 1:
				return SaveSlot2.instance.getScore();
			case 2:
				return SaveSlot3.instance.getScore();
			default:
				return 0;
			}
		case 1:
		case 2:
			switch(gameMode)
			{
			case 0:
				return SaveSlot1.instance.getGroupC()[i-1];
			case 1:
				return SaveSlot2.instance.getGroupC()[i-1];
			case 2:
				return SaveSlot3.instance.getGroupC()[i-1];
			default:
				return 0;
			}
		case 3:
			switch(gameMode)
			{
			case 0:
				return SaveSlot1.instance.getLayer();
			case 1:
				return SaveSlot2.instance.getLayer();
			case 2:
				return SaveSlot3.instance.getLayer();
			default:
				return 0;
			}
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Stored item for slot row i, taken from the slot's groupA; called for rows 0 to 3.
	 */
	private int readSlotValue(int i)
	{
		switch(gameMode)
		{
		case 0:
			return SaveSlot1.instance.getGroupA()[i];
		case 1:
			return SaveSlot2.instance.getGroupA()[i];
		case 2:
			return SaveSlot3.instance.getGroupA()[i];
		default:
			return 0;
		}
	}

	/**
	 * Paints the body of each screenState. Gameplay paints the board and HUD, then the top bar,
	 * then the item bar, so the bars appear above the board.
	 */
	private void drawScreenState(Canvas canvas, Paint paint) 
	{
		switch(screenState)
		{
		case 0:
			{
				switch(mode)
				{
				case 0:
					break;
				case 2:
					StoryScreen.instance.drawAnimated(canvas, paint);
					break;
				case 3:
					StoryScreen.instance.drawChoices(canvas, paint);
					break;
				default:
					drawSubScreen(canvas, paint);
					break;
				}
			}
			break;
		case 1:
			drawMenu(canvas, paint);
			break;
		case 2:
			drawResult(canvas, paint);
			break;
		case 3:
			drawStageA(canvas, paint);
			break;
		case 4:
			drawStageB(canvas, paint);
			break;
		case 5:
			{
				drawGameOver(canvas, paint);
			}
			break;
		case 6:
			{
				drawStageC(canvas, paint);
			}
			break;
		default:
			{
				switch(subState)
				{
				case SUB_MAIN:
					drawHud(canvas, paint);
					drawTopBar(canvas, paint);
					drawItemBar(canvas, paint);
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	/**
	 * Summary for state 1; the three numbers are the counterRects values filled in by
	 * levelCleared.
	 */
	private void drawMenu(Canvas canvas, Paint paint) 
	{
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(1), canvasWidth/2, canvasHeight/2, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(141), 161, 271, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(212), canvasWidth/2, 0, 1);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(213), canvasWidth/2, canvasHeight, 2);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(142), 545, 213, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(144), 485, 245, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(143), 660, 245, 0);
		
		for(int i=0;i<counterRects.length;i++)
		{
			GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(145), counterRects[i][2], counterRects[i][0], counterRects[i][1], 0, 0);
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(67), 726, 408, 0);
	}

	private void drawEmpty(Canvas canvas, Paint paint)
	{
		
	}
	
	private void drawTopBar(Canvas canvas, Paint paint)
	{
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(210), 0, 0, 5);
		// Shows effects.getTotalCount, lives, and the eased displayScore rather than targetScore.
		GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(214), effects.getTotalCount(), 78, 48, 0, 0);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(207), canvasWidth, 0, 6);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(60), 282, 36, 0);
		GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(59), lives, 310, 36, 0, 3);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(48), 528, 36, 0);
		GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(59), displayScore, 551, 36, 0, 3);
	}
	
	/**
	 * The selected row's shown item picks both the large icon from fourteenA and its count in
	 * slotCounts.
	 */
	private void drawItemBar(Canvas canvas, Paint paint)
	{
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(223), canvasWidth/2, canvasHeight, 2);
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenA[slotRects[selectedSlot][5]]), 95, 343, 0);
		
		// Show a counter instead of single marks when more than four are left
		if(slotCounts[slotRects[selectedSlot][5]] > 4)
		{
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(220), 125, 352, 4);
			GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(215), 143, 354, 4);
			GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(216), slotCounts[slotRects[selectedSlot][5]], 148, 354, 0, 3);
		}
		else
		{
			// A count of 3 draws three marks at x 125, 140 and 155.
			for(int i=0;i<slotCounts[slotRects[selectedSlot][5]];i++)
			{
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(220), i*15+125, 352, 4);
			}
		}
		GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(202), 45, 336, 0);
		
		for(int i=0;i<slotRects.length;i++)
		{
			if(slotRects[i][5] >= 0)
			{
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(211), slotRects[i][0], slotRects[i][1], 0);
				GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenA[slotRects[i][5]]), slotRects[i][0], slotRects[i][1], 0);
			}
		}
	}

	/**
	 * Starts the game-over cursor at 211,170 and puts phases and offsets back to 0. Both choices
	 * share this start x and differ only in their stop x, 407 or 365.
	 */
	private void resetCursor() 
	{
		animPhase = 0;
		cursorPos[0] = 211;
		cursorPos[1] = 170;
		cursorTargets[0][0] = cursorTargets[1][0] = cursorPos[0];
		cursorTargets[0][1] = 407;
		cursorTargets[1][1] = 365;
		spinIndex = 0;
		spinLoops = 0;
		slideOffsetB = 0;
		slideFramesB = 0;
		slideOffsetA = 0;
		slideFrames = 0;
	}
	
	/**
	 * Fade is painted above the board, and the StoryScreen scrolling layer above both.
	 */
	private void drawHud(Canvas canvas, Paint paint) 
	{
		drawBoard(canvas, paint);
		drawFade(canvas, paint);
		
		StoryScreen.instance.drawScrolling(canvas, paint);
	}
	
	/**
	 * Layers back to front: background, overlay, the screen for the current state, then the red
	 * flash over everything drawn so far.
	 */
	private void drawAll(Canvas canvas, Paint paint)
	{
		drawBackground(canvas, paint);
		drawOverlay(canvas, paint);
		drawScreenState(canvas, paint);
		drawFlashOverlay(canvas, paint);
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) 
	{
		drawAll(canvas, paint);
		drawScreenLayers(canvas, paint);
		drawEmpty(canvas, paint);
	}

	/**
	 * Runs when the level is cleared. Row 0 gets the unit count and row 2 the remaining lives.
	 * State 1 then waits for a full-screen tap that calls onLevelEnd.
	 */
	@Override
	public void levelCleared() 
	{
		counterRects[0][2] = effects.countUnits();
		// Integer division by effects.countUnits(); a total of zero throws ArithmeticException. The
		// value first holds the count built up by countHeadshot, then becomes its percentage of the
		// total, e.g. 7 of 20 gives 700/20 = 35.
		counterRects[1][2] = counterRects[1][2]*100/effects.countUnits();
		counterRects[2][2] = lives;
		setScreenState(1);
		
		AudioPlayer.instance.playSound(SoundIds.levelComplete);
	}

	/**
	 * Adds to summary row 1 during play; layoutCounters zeroes it on load and levelCleared turns
	 * it into a percentage.
	 */
	@Override
	public void countHeadshot() 
	{
		counterRects[1][2]++;
	}
	
	@Override
	public void release() 
	{
		SpriteLoader.instance.release();
		
		BitmapCache.release(slotList, extraList);
	}
	
	/**
	 * 1 starts the three-pulse fade from alpha 0; 0 leaves it idle.
	 */
	@Override
	public void startFade(int touch) 
	{
		fadePhase = touch;
		fadeAlpha = 0;
		fadeCycles = 0;
	}

	/**
	 * Lives are clamped at 0, so 30 lives hit for 45 become 0 and the result screen (state 2)
	 * opens with the game-over sound.
	 */
	@Override
	public void takeDamage(int value)
	{
		lives -= value;
		if(lives <= 0)
		{
			lives = 0;
			setScreenState(S_RESULT);
			AudioPlayer.instance.playSound(SoundIds.gameOver);
		}
	}
	
	/**
	 * Floors at 0, so a use at 0 keeps the count at 0 and never goes negative.
	 */
	@Override
	public void useAmmo(int index) 
	{
		slotCounts[index]--;
		if(slotCounts[index] <= 0)
		{
			slotCounts[index] = 0;
		}
	}
	
	@Override
	public int getAmmo(int index) 
	{
		return slotCounts[index];
	}
	
	@Override
	public int getLevel() 
	{
		return levelIndex;
	}
	
	/**
	 * Raises only targetScore; easeDisplayScore then counts the shown score up toward it.
	 */
	@Override
	public void onPauseWithValue(int value) 
	{
		targetScore += value;
	}
	
	@Override
	public void setLevel(int value) 
	{
		levelIndex = value;
	}

	/**
	 * Outside gameplay, ShareController.ready follows whether the first pointer is present. touchX
	 * and touchY update only while a pointer exists, so they keep the last point after release.
	 */
	private void updateMouseInput()
	{
		if(screenState != S_PLAY)
		{
			if(scaledPoints.get(0) != null)
			{
				ShareController.instance.ready = true;
			}
			else
			{
				ShareController.instance.ready = false;
			}
			ShareController.instance.update();
		}
		
		if(scaledPoints.get(0) != null)
		{
			touchX = ((Point) scaledPoints.get(0)).x;
			touchY = ((Point) scaledPoints.get(0)).y;
		}
	}

	@Override
	public void update() 
	{
		updateMouseInput();
		switch (screenState) 
		{
		case 0:
			switch (mode) 
			{
			case 0:
				break;
			case 1:
				// Left tap sets both AssetIndex flags and starts audio; right tap clears them and
				// stops and releases audio. Either one closes the dialog with mode -1.
				AreaHolder.instance.leftButton.setBounds(93, 404, 120, 120);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) 
				{
					AssetIndex.interstitialPending = true;
					AssetIndex.interstitialShown = true;
					AudioPlayer.instance.loadSounds();
					AudioPlayer.instance.startMusic();
					setMode(-1);
				}
				else
				{
					AreaHolder.instance.rightButton.setBounds(708, 404, 120, 120);
					AreaHolder.instance.rightButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.rightButton.wasTapped()) 
					{
						AssetIndex.interstitialPending = false;
						AssetIndex.interstitialShown = false;
						AudioPlayer.instance.stopMusic();
						AudioPlayer.instance.stopSounds();
						AudioPlayer.instance.release();
						setMode(-1);
					}
				}
				break;
			case 2:
				AreaHolder.instance.rightButton.setBounds(738, 449, 140, 80);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) 
				{
					setMode(-1);
				}
				break;
			case 3:
				AreaHolder.instance.leftButton.setBounds(93, 404, 120, 120);
				AreaHolder.instance.leftButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.leftButton.wasTapped()) 
				{
					endLevel();
				}
				else
				{
					AreaHolder.instance.rightButton.setBounds(708, 404, 120, 120);
					AreaHolder.instance.rightButton.handleTouches(scaledPoints);
					if (AreaHolder.instance.rightButton.wasTapped()) 
					{
						setMode(-1);
					}
				}
				break;
			default:
				// Pause menu (mode -1): a tap inside the 230 by 300 area checks which of the four
				// buttonRects the last touch point falls in.
				AreaHolder.instance.buttonG.setBounds(canvasWidth/2, canvasHeight/2, 230, 300);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.wasTapped()) 
				{
					checkButtonTouch();
				}
				break;
			}
			break;
		case 1:
			// Covers the whole canvas, so any tap on the summary ends the level with
			// REASON_DEFAULT.
			AreaHolder.instance.buttonG.setBounds(canvasWidth/2, canvasHeight/2, canvasWidth, canvasHeight);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) 
			{
				onLevelEnd(REASON_DEFAULT);
			}
			break;
		case 2:
			AreaHolder.instance.leftButton.setBounds(611, 173, 300, 100);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) 
			{
				onLevelEnd(REASON_ALT);
			}
			else 
			{
				AreaHolder.instance.rightButton.setBounds(611, 250, 300, 100);
				AreaHolder.instance.rightButton.handleTouches(scaledPoints);
				if (AreaHolder.instance.rightButton.wasTapped()) 
				{
					endLevel();
				}
			}
			break;
		case 3:
			AreaHolder.instance.rightButton.setBounds(602, 443, 255, 100);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) 
			{
				endLevel();
			}
			break;
		case 4:
			AreaHolder.instance.buttonG.setBounds(canvasWidth/2, canvasHeight/2, canvasWidth, canvasHeight);
			AreaHolder.instance.buttonG.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonG.wasTapped()) 
			{
				setScreenState(5);
			}
			break;
		case 5:
			AreaHolder.instance.buttonE.setBounds(84, 240, 170, 150);
			AreaHolder.instance.buttonE.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonE.wasTapped()) 
			{
				// Each break exits the state switch, so only one button acts per frame. E and F
				// both flip menuChoice between 0 and 1 and restart the cursor animation.
				menuChoice = 1 - menuChoice;
				resetCursor();
				break;
			}
			AreaHolder.instance.buttonF.setBounds(716, 240, 170, 150);
			AreaHolder.instance.buttonF.handleTouches(scaledPoints);
			if (AreaHolder.instance.buttonF.wasTapped()) 
			{
				menuChoice = 1 - menuChoice;
				resetCursor();
				break;
			}
			AreaHolder.instance.leftButton.setBounds(282, 294, 200, 110);
			AreaHolder.instance.leftButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.leftButton.wasTapped()) 
			{
				// Flips the chosen panel's value between 0 and 1.
				playerScores[menuChoice] = 1 - playerScores[menuChoice];
				break;
			}
			AreaHolder.instance.rightButton.setBounds(518, 294, 200, 110);
			AreaHolder.instance.rightButton.handleTouches(scaledPoints);
			if (AreaHolder.instance.rightButton.wasTapped()) 
			{
				// Saves the toggles, then the row, before moving on to the story screen.
				runCounterAction(3);
				runCounterAction(2);
				setScreenState(6);
			}
			break;
		case 6:
			break;
		default:
			switch (subState) 
			{
			case SUB_MAIN:
				// Checked in order: pause button, item strip, action button, then the board area.
				// The first tapped button ends the frame's input.
				AreaHolder.instance.buttonD.setBounds(752, 36, 150, 85);
				AreaHolder.instance.buttonD.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonD.wasTapped()) 
				{
					setScreenState(0);
					break;
				}
				AreaHolder.instance.buttonF.setBounds(212, 429, 424, 103);
				AreaHolder.instance.buttonF.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonF.wasTapped()) 
				{
					checkSlotTouch();
					break;
				}
				AreaHolder.instance.buttonE.setBounds(92, 317, 184, 120);
				AreaHolder.instance.buttonE.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonE.wasTapped()) 
				{
					board.startAction();
					break;
				}
				// Uses isPressed, not wasTapped, so the board follows a held touch. When nothing
				// is pressed, reset runs.
				AreaHolder.instance.buttonG.setBounds(canvasWidth/2, 228, canvasWidth, 299);
				AreaHolder.instance.buttonG.handleTouches(scaledPoints);
				if (AreaHolder.instance.buttonG.isPressed()) 
				{
					board.setPosition(touchX, touchY);
					board.applyTouch();
					break;
				}
				board.reset();
				break;
			default:
				break;
			}
			break;
		}
	}
	
	/**
	 * Order matters: initLevel reads the save slot and picks bgIndex, buildLists preloads that
	 * background, and loadAll builds the board and the layouts.
	 */
	@Override
	public void prepare()
	{
		initLevel();
		buildLists();
		loadAll();
		AreaHolder.instance.resetAreas();
	}
	
	@Override
	public void idle() 
	{
		
	}
	
	/**
	 * Only gameplay (S_PLAY) pauses, going to the pause state 0.
	 */
	@Override
	public void pause()
	{
		if(screenState == S_PLAY)
		{
			setScreenState(0);
		}
	}

	/**
	 * Copies LevelData.spawnDelays, which must hold at least SLOT_COUNT entries.
	 */
	@Override
	public void refillAmmo() 
	{
		for(int i=0;i<slotCounts.length;i++)
		{
			slotCounts[i] = LevelData.spawnDelays[i];
		}
	}

	/**
	 * 1 starts a single pulse from alpha 20; 0 keeps the overlay hidden.
	 */
	@Override
	public void startFlash(int value) 
	{
		flashPhase = value;
		flashAlpha = 20;
	}

	/**
	 * Score easing and flash run in every state. State 5 animates the game-over cursor, state 6
	 * waits for the story, and gameplay advances the board, effects and fade.
	 */
	@Override
	public void lateUpdate() 
	{
		easeDisplayScore();
		updateFlash();
		switch (screenState) 
		{
		case 0:
			switch (mode) 
			{
			default:
				break;
			}
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			break;
		case 5:
			updateCursorAnim();
			break;
		case 6:
			checkStoryDone();
			break;
		default:
			switch (subState) 
			{
			case SUB_MAIN:
				updateSubsystems();
				updateFade();
				break;
			default:
				break;
			}
			break;
		}
	}

}
