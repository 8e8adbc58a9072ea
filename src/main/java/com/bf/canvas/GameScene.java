/*
 * Runs one level of the game as a CanvasScene: prepare loads the level from the save slot chosen
 * by setSlot and the tier chosen by setLevel, then update reads touches, lateUpdate advances
 * counters and draw paints the frame. Three shared fields pick the branch that update, lateUpdate
 * and both draw dispatchers take: screenState, subMode inside state 0, and subScreen during play.
 * Touch handling moves between states through setScreenState and setSubMode, which also drive the
 * StoryScreen singleton. The overridden callbacks such as takeDamage, levelCleared, useAmmo and
 * countHeadshot change health, ammo and result figures. Results are written back through runAction
 * to one of three SaveSlot singletons before the activity is told to switch phase.
 */
package com.bf.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.jalnotia.bftool.sprite.SpriteLoader;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.aaaz_qssst_blend.CanvasScene;
import com.bf.game.creature.Creature;
import com.bf.enemy.WaveDirector;
import com.bf.areas.AreaHolder;
import com.bf.areas.LevelData;
import com.bf.areas.ResourceTables;
import com.bf.areas.ShareController;
import com.bf.areas.StoryScreen;
import com.bf.assets.AssetIndex;
import com.bf.save.SaveSlot1;
import com.bf.save.SaveSlot2;
import com.bf.save.SaveSlot3;
import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class GameScene
  extends CanvasScene
{
  private int unusedMode;
  /**
   * Sub-state of screenState 0: -1 shows the pause overlay with the menu buttons, while 1 to 3 are
   * set by handleCardTap and each starts a StoryScreen choice or animation through setSubMode.
   */
  private int subMode;
  /**
   * Save slot selector set by setSlot: 0, 1 and 2 map to SaveSlot1, SaveSlot2 and SaveSlot3 in
   * readStat, readItemValue and runAction; any other value reads 0 and writes nothing.
   */
  private int gameMode;
  /**
   * Row of LevelData.tierLevels used by loadBoard, and compared with the saved layer when
   * runAction(0) decides whether to unlock.
   */
  private int levelIndex;
  private int maxLevels;
  /**
   * Real score; displayScore trails it by one point per lateUpdate so the HUD counts toward it.
   * runAction(1) saves targetScore, not the shown value.
   */
  private int targetScore;
  private int displayScore;
  /**
   * Starts at 100 in initLevel, drops in takeDamage and is clamped at zero; levelCleared also
   * copies it into the results rows.
   */
  private int health;
  /**
   * Index into ResourceTables.tenB for the background bitmap, picked at random in initLevel.
   */
  private int bgIndex;
  private int touchX;
  private int touchY;
  /**
   * Row of slotRects whose item is shown enlarged and handed to boardManager; layoutSlots resets
   * it to 0.
   */
  private int selectedSlot;
  /**
   * 0 idle, 1 rising, 2 falling; advanced by updateFlash and read by drawFlash.
   */
  private int flashState;
  private int flashAlpha;
  /**
   * Same three states as flashState, advanced by updateFade; fadeCount counts finished pulses.
   */
  private int fadeState;
  private int fadeAlpha;
  private int fadeCount;
  /**
   * 0 or 1, indexing pickedCards and panelTargets on the option screen (state 5).
   */
  private int menuChoice;
  public Creature boardManager;
  public WaveDirector effectManager;
  /**
   * Sub-state used while screenState is -1; only value 0 has drawing and touch handling.
   */
  private int subScreen;
  /**
   * -1 is live play; 0 is the pause menu, 1 follows levelCleared, 2 follows health reaching zero,
   * 3 draws the story, 4 a placeholder screen, 5 the option screen, and 6 shows StoryScreen
   * bubbles until isAllDone returns true.
   */
  private int screenState;
  public final String canvasTag = "GameCanvas";
  /**
   * Fixed bitmap ids handed to BitmapCache.preload by buildLists and freed again in release.
   */
  private int[] itemIds = new int[] { 309, 321, 322, 324, 326, 348, 359, 360, 361, 362, 363, 367, 366, 368, 395, 412, 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 462, 480, 493, 494, 495, 496, 497, 498, 499, 500, 501, 502, 503, 506, 507, 510, 511, 512, 513, 514, 515, 516, 520, 523, 524, 525, 526, 527, 528, 529 };
  /**
   * Empty, so extraList ends up holding only the background id that buildLists adds.
   */
  private int[] extraIds = new int[0];
  private final int noneA = -1;
  private final int zeroA = 0;
  private final int oneA = 1;
  private final int noneB = -1;
  private final int zeroB = 0;
  private final int oneB = 1;
  private final int twoB = 2;
  private final int threeB = 3;
  private final int fourB = 4;
  private final int fiveB = 5;
  private final int sixB = 6;
  private final int noneC = -1;
  private final int zeroC = 0;
  private final int oneC = 1;
  private final int twoC = 2;
  private final int threeC = 3;
  /**
   * Four pause-menu buttons, each {centerX, centerY, width, height}, filled by layoutButtons.
   */
  private int[][] buttonRects = (int[][])Array.newInstance(Integer.TYPE, new int[] { 4, 4 });
  /**
   * Three result rows, each {x, y, value}; layoutCards zeroes the value column, and countHeadshot
   * and levelCleared fill it.
   */
  private int[][] cardRects = (int[][])Array.newInstance(Integer.TYPE, new int[] { 3, 3 });
  /**
   * Four item slots, each {centerX, centerY, width, height, stored item, shown item}; -1 in column
   * 4 or 5 means empty.
   */
  private int[][] slotRects = (int[][])Array.newInstance(Integer.TYPE, new int[] { 4, 6 });
  /**
   * Remaining uses per item index (the value held in slotRects column 5), hence 14 entries;
   * refilled from LevelData.spawnDelays.
   */
  private int[] slotCounts = new int[14];
  /**
   * Two on/off toggles read from the save's groupC by initLevel, flipped on the option screen and
   * written back by runAction(3).
   */
  private int[] pickedCards = new int[2];
  /**
   * Current x and y of the sliding panel image on the option screen.
   */
  private int[] panelPos;
  /**
   * One row per menuChoice; column 1 is the x the panel slides to in updateDrop.
   */
  private int[][] panelTargets;
  /**
   * Vertical bob offsets indexed by frameIndex, so frameIndex must stay within 0 to 2.
   */
  private int[] panelOffsets;
  /**
   * Boxed ids are kept after preload so release can pass BitmapCache the same lists.
   */
  private ArrayList itemList;
  private ArrayList extraList;
  /**
   * Phase of updateDrop: 0 slides the panel, 1 bobs it, 2 runs the choice's demo timer.
   */
  private int introStep;
  private int frameIndex;
  private int loopCount;
  /**
   * Demo counters for updateDrop phase 2: dropTimer and dropFrame serve choice 0, slideTimer and
   * slideFrame serve choice 1.
   */
  private int dropTimer;
  private int dropFrame;
  private int slideTimer;
  private int slideFrame;
  
  /**
   * Only allocates arrays and lists; level values are filled later by prepare.
   */
  public GameScene()
  {
    this.panelPos = new int[2];
    this.panelTargets = ((int[][])Array.newInstance(Integer.TYPE, new int[] { 2, 2 }));
    // Java zero-fills new int arrays, so offsets becomes {0, 4, 8}.
    int[] offsets = new int[3];
    offsets[1] = 4;
    offsets[2] = 8;
    this.panelOffsets = offsets;
    this.itemList = new ArrayList();
    this.extraList = new ArrayList();
  }
  
  /**
   * Called on each lateUpdate in state 6; once StoryScreen reports everything done, play begins by
   * switching to state -1.
   */
  private void checkStoryDone()
  {
    if (StoryScreen.instance.isAllDone()) {
      setScreenState(-1);
    }
  }
  
  /**
   * Moves displayScore one point per call toward targetScore. For example, a target of 105 and a
   * shown value of 100 take five calls, and equal values leave it unchanged.
   */
  private void stepDisplayScore()
  {
    if (this.targetScore > this.displayScore) {
      this.displayScore += 1;
    }
    if (this.targetScore < this.displayScore) {
      this.displayScore -= 1;
    }
  }
  
  private void updateEffects()
  {
    this.boardManager.update();
    this.effectManager.advance();
  }
  
  /**
   * startFade(1) starts a pulse: alpha goes to 100, then 200, then 300, which is clamped to 255,
   * and the state moves to 2. It then falls to 155 and 55, and -45 is clamped to 0, which counts
   * one pulse. After the third pulse fadeState returns to 0, so a full run is three pulses of six
   * calls each.
   */
  private void updateFade()
  {
    switch (this.fadeState)
    {
    case 1: 
      this.fadeAlpha += 100;
      if (this.fadeAlpha >= 255)
      {
        this.fadeAlpha = 255;
        this.fadeState += 1;
      }
      break;
    case 2: 
      this.fadeAlpha -= 100;
      if (this.fadeAlpha <= 0)
      {
        this.fadeAlpha = 0;
        this.fadeCount += 1;
        if (this.fadeCount >= 3) {
          this.fadeState = 0;
        } else {
          this.fadeState = 1;
        }
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * After startFlash(1) sets alpha to 20, it rises by 20 to 200 in nine calls, then falls by 20
   * back to 20 in nine more and stops at state 0. Unlike the fade it runs a single pulse, and it
   * advances in every screen state because lateUpdate calls it before dispatching.
   */
  private void updateFlash()
  {
    switch (this.flashState)
    {
    case 1: 
      this.flashAlpha += 20;
      if (this.flashAlpha >= 200)
      {
        this.flashAlpha = 200;
        this.flashState += 1;
      }
      break;
    case 2: 
      this.flashAlpha -= 20;
      if (this.flashAlpha <= 20)
      {
        this.flashAlpha = 20;
        this.flashState = 0;
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * itemList receives the fixed ids followed by three ResourceTables arrays; extraList receives
   * only the background bitmap for the current bgIndex.
   */
  private void buildLists()
  {
    // Clearing first keeps a repeated prepare from listing ids twice.
    this.itemList.clear();
    this.extraList.clear();
    for (int i = 0; i < this.itemIds.length; i++) {
      this.itemList.add(new Integer(this.itemIds[i]));
    }
    for (int i = 0; i < this.extraIds.length; i++) {
      this.extraList.add(new Integer(this.extraIds[i]));
    }
    this.extraList.add(new Integer(ResourceTables.tenB[this.bgIndex]));
    for (int i = 0; i < ResourceTables.shortRangeB.length; i++) {
      this.itemList.add(new Integer(ResourceTables.shortRangeB[i]));
    }
    for (int i = 0; i < ResourceTables.fourteenB.length; i++) {
      this.itemList.add(new Integer(ResourceTables.fourteenB[i]));
    }
    for (int i = 0; i < ResourceTables.bitmapIds.length; i++) {
      this.itemList.add(new Integer(ResourceTables.bitmapIds[i]));
    }
    // release later passes these same two list objects to BitmapCache.release, so they must not be
    // rebuilt between preload and release.
    BitmapCache.preload(this.itemList, this.extraList);
  }
  
  /**
   * Leaves the level without unlocking: saveSlot(2) skips runAction(0) but still saves score and
   * row. The pending value is cleared before phase two starts, whereas finishLevel(0) sets it to
   * gameMode.
   */
  private void exitToMenu()
  {
    saveSlot(2);
    releaseAll();
    BFFAActivity.instance.clearPendingValue();
    BFFAActivity.instance.startPhaseTwo();
  }
  
  private void releaseAll()
  {
    this.boardManager.release();
    this.effectManager.release();
  }
  
  // Fills the slot with the first stored item found from the source slot onward.
  private void moveSlotDown(int target, int source)
  {
    // Taking the item clears its stored column, so a later slot's search cannot pick it again. For
    // example, layoutSlots with stored values {-1, 3, -1, 5} leaves slot 0 showing 3, slot 1
    // showing 5 and slots 2 and 3 showing -1, which packs items to the left.
    if (this.slotRects[source][4] >= 0)
    {
      this.slotRects[target][5] = this.slotRects[source][4];
      this.slotRects[source][4] = -1;
      return;
    }
    // Recursion stops at the last row; with no stored item left, the slot is marked -1, which
    // drawSlots and handleSlotTap skip.
    if (source < this.slotRects.length - 1)
    {
      moveSlotDown(target, source + 1);
      return;
    }
    this.slotRects[target][5] = -1;
  }
  
  /**
   * Paints back to front: background, the current state's screen, then the red flash over
   * everything else in the world layer.
   */
  private void drawWorld(Canvas canvas, Paint paint)
  {
    drawBackground(canvas, paint);
    drawOverlayA(canvas, paint);
    drawScreen(canvas, paint);
    drawFlash(canvas, paint);
  }
  
  private void drawBackground(Canvas canvas, Paint paint)
  {
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.tenB[this.bgIndex]), this.canvasWidth / 2, this.canvasHeight / 2, 0);
  }
  
  private void drawOverlayA(Canvas canvas, Paint paint)
  {
    switch (this.screenState)
    {
    case 0: 
      switch (this.subMode)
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
      switch (this.subScreen)
      {
      default: 
        return;
      }
    }
  }
  
  /**
   * Dispatches on screenState the same way update and lateUpdate do. In state 0, subMode 2 and 3
   * are drawn here directly, while -1 and 1 go through drawGameSub. In play, subScreen 0 draws the
   * field, HUD and slots in that order, so the HUD covers the board.
   */
  private void drawScreen(Canvas canvas, Paint paint)
  {
    switch (this.screenState)
    {
    case 0: 
      switch (this.subMode)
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
        drawGameSub(canvas, paint);
        break;
      }
      break;
    case 1: 
      drawMenuScreen(canvas, paint);
      break;
    case 2: 
      drawResultScreen(canvas, paint);
      break;
    case 3: 
      drawBoardScreen(canvas, paint);
      break;
    case 4: 
      drawShopScreen(canvas, paint);
      break;
    case 5: 
      drawOptionScreen(canvas, paint);
      break;
    case 6: 
      drawExtraScreen(canvas, paint);
      break;
    default: 
      switch (this.subScreen)
      {
      case 0: 
        drawPlayfield(canvas, paint);
        drawHud(canvas, paint);
        drawSlots(canvas, paint);
        break;
      default: 
        break;
      }
      break;
    }
  }
  
  /**
   * Draws at fixed pixel coordinates. The first number is effectManager.getTotalCount(), then
   * health and displayScore, so the shown score lags targetScore while stepDisplayScore catches
   * up.
   */
  private void drawHud(Canvas canvas, Paint paint)
  {
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(510), 0, 0, 5);
    GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(514), this.effectManager.getTotalCount(), 38, 25, 0, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(507), this.canvasWidth, 0, 6);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(360), 82, 15, 0);
    GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(359), this.health, 101, 15, 0, 3);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(348), 189, 15, 0);
    GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(359), this.displayScore, 212, 15, 0, 3);
  }
  
  /**
   * Expects the selected slot to hold an item index of 0 or more, since that index reads both
   * ResourceTables.fourteenB and slotCounts.
   */
  private void drawSlots(Canvas canvas, Paint paint)
  {
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(523), this.canvasWidth / 2, this.canvasHeight, 2);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenB[this.slotRects[this.selectedSlot][5]]), 37, 173, 0);
    // Up to four remaining uses are drawn as bars 6 px apart from x 44 (three uses give x 44, 50
    // and 56). Above four, one bar plus a number is drawn so the row keeps its width.
    if (this.slotCounts[this.slotRects[this.selectedSlot][5]] > 4)
    {
      GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(520), 44, 173, 6, 18);
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(515), 56, 183, 4);
      GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(516), this.slotCounts[this.slotRects[this.selectedSlot][5]], 57, 183, 0, 3);
    }
    else
    {
      for (int i = 0; i < this.slotCounts[this.slotRects[this.selectedSlot][5]]; i++) {
        GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(520), i * 6 + 44, 173, 6, 18);
      }
    }
    GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(502), 4, 165, 23, 26);
    // Each non-empty slot gets a frame and its item image at the slot centre; slots holding -1
    // draw nothing.
    for (int i = 0; i < this.slotRects.length; i++) {
      if (this.slotRects[i][5] >= 0)
      {
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(511), this.slotRects[i][0], this.slotRects[i][1], 0);
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenB[this.slotRects[i][5]]), this.slotRects[i][0], this.slotRects[i][1], 0);
      }
    }
  }
  
  /**
   * The fade overlay goes over the board and effects but under the scrolling story layer, which is
   * drawn last.
   */
  private void drawPlayfield(Canvas canvas, Paint paint)
  {
    drawEffectsAndBoard(canvas, paint);
    drawFadeOverlay(canvas, paint);
    StoryScreen.instance.drawScrolling(canvas, paint);
  }
  
  private void drawEffectsAndBoard(Canvas canvas, Paint paint)
  {
    this.effectManager.drawAll(canvas, paint);
    this.boardManager.render(canvas, paint);
  }
  
  /**
   * Alpha follows updateFade. Resetting it to 255 afterwards matters because the same Paint is
   * passed to every later draw in the frame.
   */
  private void drawFadeOverlay(Canvas canvas, Paint paint)
  {
    if (this.fadeState != 0)
    {
      paint.setColor(Color.rgb(255, 0, 0));
      paint.setStyle(Paint.Style.FILL);
      paint.setAlpha(this.fadeAlpha);
      canvas.drawRect(0.0F, 0.0F, this.canvasWidth, this.canvasHeight, paint);
      paint.setAlpha(255);
    }
  }
  
  private void setSubScreen(int value)
  {
    this.subScreen = value;
    switch (value)
    {
    }
  }
  
  /**
   * Reached from drawScreen for subMode -1 and 1; -1 draws the StoryScreen overlay and two images
   * centred on the canvas.
   */
  private void drawGameSub(Canvas canvas, Paint paint)
  {
    switch (this.subMode)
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
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(361), this.canvasWidth / 2, this.canvasHeight / 2, 0);
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(362), this.canvasWidth / 2, this.canvasHeight / 2, 0);
      break;
    }
  }
  
  /**
   * Each state change makes one StoryScreen call, so entering a state also prepares or tears down
   * that screen's story content. States 5 and -1 make none, and setting the same value again
   * repeats the call.
   */
  private void setScreenState(int value)
  {
    this.screenState = value;
    switch (value)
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
   * Shown in state 1 after levelCleared; prints the three cardRects values at the positions set by
   * layoutCards.
   */
  private void drawMenuScreen(Canvas canvas, Paint paint)
  {
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(301), this.canvasWidth / 2, this.canvasHeight / 2, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(441), 59, 148, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(512), this.canvasWidth / 2, 0, 1);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(513), this.canvasWidth / 2, this.canvasHeight, 2);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(442), 224, 90, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(444), 199, 102, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(443), 279, 102, 0);
    // Each value is drawn at its row's x of 253 and y of 83, 108 or 133.
    for (int i = 0; i < this.cardRects.length; i++) {
      GameUtil.Painter.drawNumber(canvas, paint, BitmapCache.getBitmap(445), this.cardRects[i][2], this.cardRects[i][0], this.cardRects[i][1], 0, 0);
    }
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(367), 272, 213, 0);
  }
  
  /**
   * Result 0 (any tap in state 1) saves with a possible unlock, then hands gameMode to the
   * activity and starts phase two. Any other result (the left button in state 2) saves without
   * unlock and starts phase three. Both paths release the board and effect managers first.
   */
  private void finishLevel(int result)
  {
    saveSlot(result);
    releaseAll();
    if (result == 0)
    {
      BFFAActivity.instance.setPendingValue(this.gameMode);
      BFFAActivity.instance.startPhaseTwo();
      return;
    }
    BFFAActivity.instance.startPhaseThree();
  }
  
  /**
   * Shown in state 2 after health reaches zero; images 448 and 449 are drawn at (247, 101) and
   * (247, 144), where update places the left and right buttons.
   */
  private void drawResultScreen(Canvas canvas, Paint paint)
  {
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(301), this.canvasWidth / 2, this.canvasHeight / 2, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(446), 78, 173, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(512), this.canvasWidth / 2, 0, 1);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(513), this.canvasWidth / 2, this.canvasHeight, 2);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(447), 245, 105, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(448), 247, 101, 0);
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(449), 247, 144, 0);
  }
  
  /**
   * Reads from the save slot chosen by gameMode, so setSlot must run before prepare. targetScore
   * and displayScore start equal, so the HUD does not count up from zero.
   */
  private void initLevel()
  {
    this.targetScore = (this.displayScore = readStat(0));
    this.health = 100;
    this.bgIndex = GameUtil.randomBelow(ResourceTables.tenB.length);
    this.maxLevels = 30;
    this.pickedCards[0] = readStat(1);
    this.pickedCards[1] = readStat(2);
    StoryScreen.instance.initScroll(1);
  }
  
  private void drawBoardScreen(Canvas canvas, Paint paint)
  {
    StoryScreen.instance.drawStory(canvas, paint);
  }
  
  /**
   * loadBoard must come first because layoutSlots calls setKind on the boardManager it creates.
   * startFlash(0) and startFade(0) leave both overlays idle.
   */
  private void loadAll()
  {
    loadBoard();
    resetScores();
    resetTouch();
    updateSelection();
    layoutButtons();
    layoutCards();
    layoutSlots();
    startFlash(0);
    startFade(0);
    noop();
  }
  
  /**
   * Only result 0 unlocks the next layer; score and row are saved for every result.
   */
  private void saveSlot(int result)
  {
    if (result == 0) {
      runAction(0);
    }
    runAction(1);
    runAction(2);
  }
  
  private void drawShopScreen(Canvas canvas, Paint paint)
  {
    StoryScreen.instance.drawPlaceholder(canvas, paint);
  }
  
  /**
   * Index 0 is the score, 1 and 2 are the two groupC entries (index - 1), and 3 is the unlocked
   * layer. An unknown index or gameMode returns 0.
   */
  private int readStat(int index)
  {
    switch (index)
    {
    case 0: 
      switch (this.gameMode)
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
      switch (this.gameMode)
      {
      case 0: 
        return SaveSlot1.instance.getGroupC()[(index - 1)];
      case 1: 
        return SaveSlot2.instance.getGroupC()[(index - 1)];
      case 2: 
        return SaveSlot3.instance.getGroupC()[(index - 1)];
      default: 
        return 0;
      }
    case 3: 
      switch (this.gameMode)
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
   * Creates fresh board and effect managers on each prepare, replacing the previous ones. Each
   * tier id is offset by 11 and joined with commas; for example, tier row {0, 3, 5} becomes
   * "11,14,16", which is split back into ints for SpriteLoader. The row needs at least one entry,
   * because its last element is read directly.
   */
  private void loadBoard()
  {
    this.boardManager = new Creature();
    this.effectManager = new WaveDirector();
    String levelList = "";
    for (int i = 0; i < LevelData.tierLevels[this.levelIndex].length - 1; i++) {
      levelList = levelList + (LevelData.tierLevels[this.levelIndex][i] + 11) + ",";
    }
    levelList = levelList + (LevelData.tierLevels[this.levelIndex][(LevelData.tierLevels[this.levelIndex].length - 1)] + 11);
    SpriteLoader.instance.load(GameUtil.strings.splitToInts(levelList.trim(), ","), 22);
  }
  
  /**
   * Draws state 5. The two arrows at ±135 px match buttonE and buttonF in update. Choice 0 shows a
   * frame picked by dropFrame (0 to 3), and choice 1 shows slideFrame bars 12 px apart from x 184,
   * up to five bars. The panel image goes last, shifted down by panelOffsets[frameIndex].
   */
  private void drawOptionScreen(Canvas canvas, Paint paint)
  {
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(526), this.canvasWidth / 2, this.canvasHeight / 2, 0);
    // A marker is added when the current choice's toggle is on.
    if (this.pickedCards[this.menuChoice] == 1) {
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(527), this.canvasWidth / 2 - 76, this.canvasHeight / 2 + 26, 0);
    }
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(529), this.canvasWidth / 2 - 135, this.canvasHeight / 2, 0);
    GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(529), this.canvasWidth / 2 + 135, this.canvasHeight / 2, 0, 4);
    switch (this.menuChoice)
    {
    case 0: 
      GameUtil.Painter.drawFrame(canvas, paint, BitmapCache.getBitmap(528), this.canvasWidth / 2, this.canvasHeight / 2 - 16, this.dropFrame, 6, 0);
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(506), this.canvasWidth / 2 + 8, 89, 3);
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(506), this.canvasWidth / 2 - 8, 89, 4);
      GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(506), this.canvasWidth / 2, 81, 2, 1);
      GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(506), this.canvasWidth / 2, 97, 1, 1);
      break;
    case 1: 
      for (int i = 0; i < this.slideFrame; i++) {
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(520), i * 12 + 184, 117, 0);
      }
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(412), this.canvasWidth / 2, 84, 0);
      GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(502), 130, 111, 0);
      break;
    default: 
      break;
    }
    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(368), this.panelPos[0], this.panelPos[1] + this.panelOffsets[this.frameIndex], 0);
  }
  
  /**
   * Returns the stored item for one slot from the current save's groupA. layoutSlots calls it for
   * slots 0 to 3, so groupA needs at least four entries.
   */
  private int readItemValue(int index)
  {
    switch (this.gameMode)
    {
    case 0: 
      return SaveSlot1.instance.getGroupA()[index];
    case 1: 
      return SaveSlot2.instance.getGroupA()[index];
    case 2: 
      return SaveSlot3.instance.getGroupA()[index];
    default: 
      return 0;
    }
  }
  
  /**
   * Picks the opening screen. If neither toggle equals 1, the option screen (5) opens; otherwise
   * it goes to the story bubbles (6), which lead into play. It also sets subScreen 0 and subMode
   * -1.
   */
  private void resetScores()
  {
    setSubScreen(0);
    if ((this.pickedCards[0] != 1) && (this.pickedCards[1] != 1)) {
      setScreenState(5);
    } else {
      setScreenState(6);
    }
    setMenuChoice(0);
    setSubMode(-1);
  }
  
  private void drawExtraScreen(Canvas canvas, Paint paint)
  {
    StoryScreen.instance.drawBubblesAlt(canvas, paint);
  }
  
  private void resetTouch()
  {
    this.touchY = 0;
    this.touchX = 0;
  }
  
  /**
   * Action 0 unlocks the next layer, 1 saves targetScore, 2 calls updateRow, and 3 stores the two
   * toggles as groupC. Each writes to the SaveSlot chosen by gameMode and does nothing for other
   * modes.
   */
  private void runAction(int action)
  {
    switch (action)
    {
    case 0: 
      // Unlocks the next layer only when playing the highest unlocked layer and not the last of
      // maxLevels (30), so replaying an earlier level or the last one changes nothing.
      if ((this.levelIndex < this.maxLevels - 1) && (this.levelIndex == readStat(3))) {
        switch (this.gameMode)
        {
        case 0: 
          SaveSlot1.instance.setLayer(this.levelIndex + 1);
          break;
        case 1: 
          SaveSlot2.instance.setLayer(this.levelIndex + 1);
          break;
        case 2: 
          SaveSlot3.instance.setLayer(this.levelIndex + 1);
          break;
        default: 
          break;
        }
      }
      break;
    case 1: 
      switch (this.gameMode)
      {
      case 0: 
        SaveSlot1.instance.setScore(this.targetScore);
        break;
      case 1: 
        SaveSlot2.instance.setScore(this.targetScore);
        break;
      case 2: 
        SaveSlot3.instance.setScore(this.targetScore);
        break;
      default: 
        break;
      }
      break;
    case 2: 
      switch (this.gameMode)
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
      switch (this.gameMode)
      {
      case 0: 
        // A new array is built here, so later flips of pickedCards do not touch the array passed
        // in.
        SaveSlot1.instance.setGroupC(new int[] { this.pickedCards[0], this.pickedCards[1] });
        break;
      case 1: 
        SaveSlot2.instance.setGroupC(new int[] { this.pickedCards[0], this.pickedCards[1] });
        break;
      case 2: 
        SaveSlot3.instance.setGroupC(new int[] { this.pickedCards[0], this.pickedCards[1] });
        break;
      default: 
        break;
      }
      break;
    default: 
      break;
    }
  }
  
  private void drawFlash(Canvas canvas, Paint paint)
  {
    if (this.flashState != 0)
    {
      paint.setColor(Color.rgb(255, 0, 0));
      paint.setStyle(Paint.Style.FILL);
      paint.setAlpha(this.flashAlpha);
      canvas.drawRect(0.0F, 0.0F, this.canvasWidth, this.canvasHeight, paint);
      paint.setAlpha(255);
    }
  }
  
  /**
   * Prefers the first toggle that is still off; when both are on, menuChoice keeps its earlier
   * value. resetPanelState then restarts the option animation.
   */
  private void updateSelection()
  {
    if (this.pickedCards[0] == 0) {
      this.menuChoice = 0;
    } else if (this.pickedCards[1] == 0) {
      this.menuChoice = 1;
    }
    resetPanelState();
  }
  
  /**
   * Mirrors the branches of update, so the buttons drawn are the ones update sets bounds for and
   * listens to; state 6 draws none.
   */
  private void drawSubScreen(Canvas canvas, Paint paint)
  {
    switch (this.screenState)
    {
    case 0: 
      switch (this.subMode)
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
      break;
    case 1: 
      AreaHolder.instance.buttonG.draw(canvas, paint);
      break;
    case 2: 
      AreaHolder.instance.leftButton.draw(canvas, paint);
      AreaHolder.instance.rightButton.draw(canvas, paint);
      break;
    case 3: 
      AreaHolder.instance.rightButton.draw(canvas, paint);
      break;
    case 4: 
      AreaHolder.instance.buttonG.draw(canvas, paint);
      break;
    case 5: 
      AreaHolder.instance.buttonE.draw(canvas, paint);
      AreaHolder.instance.buttonF.draw(canvas, paint);
      AreaHolder.instance.leftButton.draw(canvas, paint);
      AreaHolder.instance.rightButton.draw(canvas, paint);
      break;
    case 6: 
      break;
    default: 
      switch (this.subScreen)
      {
      case 0: 
        AreaHolder.instance.buttonD.draw(canvas, paint);
        AreaHolder.instance.buttonE.draw(canvas, paint);
        AreaHolder.instance.buttonF.draw(canvas, paint);
        AreaHolder.instance.buttonG.draw(canvas, paint);
        break;
      default: 
        break;
      }
      break;
    }
  }
  
  /**
   * Restarts the option-screen animation at its first phase, with the panel at (161, 84) and every
   * timer and frame at zero. It is called when a choice changes and when a demo ends.
   */
  private void resetPanelState()
  {
    this.introStep = 0;
    this.panelPos[0] = 161;
    this.panelPos[1] = 84;
    // Both choices share the same x start; only column 1 of each row is used as the slide target,
    // 163 for choice 0 (the sight) and 146 for choice 1 (the reload button).
    this.panelTargets[0][0] = (this.panelTargets[1][0] = this.panelPos[0]);
    this.panelTargets[0][1] = 163;
    this.panelTargets[1][1] = 146;
    this.frameIndex = 0;
    this.loopCount = 0;
    this.slideFrame = 0;
    this.slideTimer = 0;
    this.dropFrame = 0;
    this.dropTimer = 0;
  }
  
  private void drawEmpty(Canvas canvas, Paint paint) {}
  
  /**
   * Stacks four 95 by 32 buttons centred horizontally at y 72, 104, 136 and 168; handleCardTap
   * treats these values as centres.
   */
  private void layoutButtons()
  {
    for (int i = 0; i < this.buttonRects.length; i++)
    {
      this.buttonRects[i][0] = (this.canvasWidth / 2);
      this.buttonRects[i][1] = (i * 32 + 72);
      this.buttonRects[i][2] = 95;
      this.buttonRects[i][3] = 32;
    }
  }
  
  /**
   * Rows sit at x 253, 25 px apart starting at y 83.
   */
  private void layoutCards()
  {
    for (int i = 0; i < this.cardRects.length; i++)
    {
      this.cardRects[i][0] = 253;
      this.cardRects[i][1] = (i * 25 + 83);
      this.cardRects[i][2] = 0;
    }
  }
  
  /**
   * Slots sit 42 px apart at x 22, 64, 106 and 148 on y 221. Stored items are loaded for all rows
   * before any compaction, because a later row's stored item must be in place when an earlier row
   * searches for it.
   */
  private void layoutSlots()
  {
    this.selectedSlot = 0;
    for (int i = 0; i < this.slotRects.length; i++)
    {
      this.slotRects[i][0] = (i * 42 + 22);
      this.slotRects[i][1] = 221;
      this.slotRects[i][2] = 42;
      this.slotRects[i][3] = 42;
      this.slotRects[i][4] = readItemValue(i);
    }
    for (int i = 0; i < this.slotRects.length; i++) {
      moveSlotDown(i, i);
    }
    // Ammo is refilled, and the board gets slot 0's item, matching the selectedSlot of 0 set
    // above.
    refillAmmo();
    this.boardManager.setKind(this.slotRects[0][5]);
  }
  
  /**
   * The touch is tested as a 1 by 1 rect against each slot box centred on its point; slot 0, for
   * example, starts at x 1 and y 200 and spans 42 px. The first non-empty hit becomes selected and
   * resets the board with its item, while a miss changes nothing.
   */
  private void handleSlotTap()
  {
    for (int i = 0; i < this.slotRects.length; i++) {
      if ((this.slotRects[i][5] >= 0) && (GameUtil.PathBuilder.intersects(this.touchX, this.touchY, 1, 1, this.slotRects[i][0] - this.slotRects[i][2] / 2, this.slotRects[i][1] - this.slotRects[i][3] / 2, this.slotRects[i][2], this.slotRects[i][3])))
      {
        this.selectedSlot = i;
        this.boardManager.setKind(this.slotRects[i][5]);
        this.boardManager.reset();
        return;
      }
    }
  }
  
  /**
   * Button 0 resumes play by clearing subMode and switching to state -1. Buttons 1 to 3 set that
   * subMode, which starts the matching StoryScreen view. Only the first hit counts.
   */
  private void handleCardTap()
  {
    for (int i = 0; i < this.buttonRects.length; i++) {
      if (GameUtil.PathBuilder.intersects(this.touchX, this.touchY, 1, 1, this.buttonRects[i][0] - this.buttonRects[i][2] / 2, this.buttonRects[i][1] - this.buttonRects[i][3] / 2, this.buttonRects[i][2], this.buttonRects[i][3]))
      {
        if (i == 0)
        {
          setSubMode(-1);
          setScreenState(-1);
        }
        else
        {
          setSubMode(i);
        }
        return;
      }
    }
  }
  
  /**
   * Advanced on each lateUpdate while screenState is 5.
   */
  private void updateDrop()
  {
    switch (this.introStep)
    {
    case 0: 
      this.panelPos[0] += 47;
      // The panel slides right 47 pixels per frame and is clamped to the target, so from 161 it
      // reaches 163 or 146 in its first frame (161 + 47 = 208, clamped).
      if (this.panelPos[0] >= this.panelTargets[this.menuChoice][1])
      {
        this.panelPos[0] = this.panelTargets[this.menuChoice][1];
        this.introStep += 1;
      }
      break;
    case 1: 
      // Bob phase: frameIndex steps to 1 and 2, then wraps to 0 and counts a loop. Three loops
      // take nine calls, and the tenth moves on.
      if (this.loopCount < 3)
      {
        this.frameIndex += 1;
        if (this.frameIndex > this.panelOffsets.length - 1)
        {
          this.loopCount += 1;
          this.frameIndex = 0;
        }
        break;
      }
      this.introStep += 1;
      break;
    // Demo phase: choice 0 runs dropTimer up to 18 (dropFrame 0 to 3), and choice 1 runs
    // slideTimer up to 20 (slideFrame 0 to 5). The tick past the limit calls resetPanelState,
    // which zeroes the timer before the frame is recomputed, so the frame reads 0 and the
    // animation restarts from the slide.
    case 2: 
      switch (this.menuChoice)
      {
      case 0: 
        this.dropTimer += 1;
        if (this.dropTimer > 18)
        {
          this.dropTimer = 18;
          resetPanelState();
        }
        this.dropFrame = (this.dropTimer / 6);
        return;
      case 1: 
        this.slideTimer += 1;
        if (this.slideTimer > 20)
        {
          this.slideTimer = 20;
          resetPanelState();
        }
        this.slideFrame = (this.slideTimer / 4);
        return;
      default: 
        return;
      }
    default: 
      break;
    }
  }
  
  @Override
  public void refillAmmo()
  {
    for (int i = 0; i < this.slotCounts.length; i++) {
      this.slotCounts[i] = LevelData.spawnDelays[i];
    }
  }
  
  /**
   * Value 1 starts a pulse and 0 stops it. Alpha starts at 20, the same level the falling phase
   * stops at.
   */
  @Override
  public void startFlash(int value)
  {
    this.flashState = value;
    this.flashAlpha = 20;
  }
  
  /**
   * drawSubScreen runs after drawWorld, so buttons sit above the flash overlay.
   */
  @Override
  public void draw(Canvas canvas, Paint paint)
  {
    drawWorld(canvas, paint);
    drawSubScreen(canvas, paint);
    drawEmpty(canvas, paint);
  }
  
  public void noop() {}
  
  @Override
  public void startFade(int value)
  {
    this.fadeState = value;
    this.fadeAlpha = 0;
    this.fadeCount = 0;
  }
  
  /**
   * ShareController is told whether a touch is present only outside play; during play it is not
   * updated at all.
   */
  @Override
  public void update()
  {
    if (this.screenState != -1)
    {
      if (this.scaledPoints.get(0) != null) {
        ShareController.instance.ready = true;
      } else {
        ShareController.instance.ready = false;
      }
      ShareController.instance.update();
    }
    // Touch coordinates keep their last value when no point is present, so handlers that read
    // touchX and touchY see the previous position.
    if (this.scaledPoints.get(0) != null)
    {
      this.touchX = ((Point)this.scaledPoints.get(0)).x;
      this.touchY = ((Point)this.scaledPoints.get(0)).y;
    }
    // Within a state, buttons are checked in a fixed order and the first tap breaks out, so one
    // update triggers at most one action.
    switch (this.screenState)
    {
    case 0: 
      switch (this.subMode)
      {
      case 0: 
        break;
      // The left button turns audio on and sets both interstitial flags; the right button turns
      // audio off and clears them. Either one returns to the pause overlay.
      case 1: 
        AreaHolder.instance.leftButton.setBounds(this.canvasWidth / 2 - 119, this.canvasHeight / 2 + 86, 66, 62);
        AreaHolder.instance.leftButton.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.leftButton.wasTapped())
        {
          AssetIndex.interstitialPending = true;
          AssetIndex.interstitialShown = true;
          AudioPlayer.instance.loadSounds();
          AudioPlayer.instance.startMusic();
          setSubMode(-1);
          break;
        }
        AreaHolder.instance.rightButton.setBounds(this.canvasWidth / 2 + 119, this.canvasHeight / 2 + 86, 66, 62);
        AreaHolder.instance.rightButton.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.rightButton.wasTapped())
        {
          AssetIndex.interstitialPending = false;
          AssetIndex.interstitialShown = false;
          AudioPlayer.instance.stopMusic();
          AudioPlayer.instance.stopSounds();
          AudioPlayer.instance.release();
          setSubMode(-1);
        }
        break;
      case 2: 
        AreaHolder.instance.rightButton.setBounds(288, 218, 70, 40);
        AreaHolder.instance.rightButton.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.rightButton.wasTapped()) {
          setSubMode(-1);
        }
        break;
      case 3: 
        AreaHolder.instance.leftButton.setBounds(this.canvasWidth / 2 - 119, this.canvasHeight / 2 + 86, 66, 62);
        AreaHolder.instance.leftButton.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.leftButton.wasTapped())
        {
          exitToMenu();
          break;
        }
        AreaHolder.instance.rightButton.setBounds(this.canvasWidth / 2 + 119, this.canvasHeight / 2 + 86, 66, 62);
        AreaHolder.instance.rightButton.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.rightButton.wasTapped()) {
          setSubMode(-1);
        }
        break;
      // Pause overlay: a tap on buttonG is passed to handleCardTap, which then finds which of the
      // four menu buttons holds the touch point.
      default: 
        AreaHolder.instance.buttonG.setBounds(this.canvasWidth / 2, this.canvasHeight / 2, 110, 148);
        AreaHolder.instance.buttonG.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.buttonG.wasTapped()) {
          handleCardTap();
        }
        break;
      }
      break;
    // Any tap on the level-complete screen saves and leaves with result 0.
    case 1: 
      AreaHolder.instance.buttonG.setBounds(this.canvasWidth / 2, this.canvasHeight / 2, this.canvasWidth, this.canvasHeight);
      AreaHolder.instance.buttonG.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.buttonG.wasTapped()) {
        finishLevel(0);
      }
      break;
    case 2: 
      AreaHolder.instance.leftButton.setBounds(247, 101, 150, 44);
      AreaHolder.instance.leftButton.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.leftButton.wasTapped())
      {
        finishLevel(1);
        break;
      }
      AreaHolder.instance.rightButton.setBounds(247, 144, 150, 44);
      AreaHolder.instance.rightButton.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.rightButton.wasTapped()) {
        exitToMenu();
      }
      break;
    case 3: 
      AreaHolder.instance.rightButton.setBounds(602, 443, 255, 100);
      AreaHolder.instance.rightButton.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.rightButton.wasTapped()) {
        exitToMenu();
      }
      break;
    case 4: 
      AreaHolder.instance.buttonG.setBounds(this.canvasWidth / 2, this.canvasHeight / 2, this.canvasWidth, this.canvasHeight);
      AreaHolder.instance.buttonG.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.buttonG.wasTapped()) {
        setScreenState(5);
      }
      break;
    // Option screen: either arrow flips menuChoice between 0 and 1 and restarts the animation, and
    // the left button flips the current choice's toggle. The right button saves the toggles and
    // the row, then moves to the story bubbles.
    case 5: 
      AreaHolder.instance.buttonE.setBounds(this.canvasWidth / 2 - 135, this.canvasHeight / 2, 58, 67);
      AreaHolder.instance.buttonE.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.buttonE.wasTapped())
      {
        this.menuChoice = (1 - this.menuChoice);
        resetPanelState();
        break;
      }
      AreaHolder.instance.buttonF.setBounds(this.canvasWidth / 2 + 135, this.canvasHeight / 2, 58, 67);
      AreaHolder.instance.buttonF.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.buttonF.wasTapped())
      {
        this.menuChoice = (1 - this.menuChoice);
        resetPanelState();
        break;
      }
      AreaHolder.instance.leftButton.setBounds(110, 143, 100, 50);
      AreaHolder.instance.leftButton.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.leftButton.wasTapped())
      {
        this.pickedCards[this.menuChoice] = (1 - this.pickedCards[this.menuChoice]);
        break;
      }
      AreaHolder.instance.rightButton.setBounds(214, 143, 100, 50);
      AreaHolder.instance.rightButton.handleTouches(this.scaledPoints);
      if (AreaHolder.instance.rightButton.wasTapped())
      {
        runAction(3);
        runAction(2);
        setScreenState(6);
      }
      break;
    case 6: 
      break;
    default: 
      switch (this.subScreen)
      {
      // Play: buttonD pauses, the slot strip selects an item, buttonE activates the board, and the
      // large upper area steers boardManager while held. When none of these fires, the board is
      // reset on that update call.
      case 0: 
        AreaHolder.instance.buttonD.setBounds(294, 17, 52, 38);
        AreaHolder.instance.buttonD.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.buttonD.wasTapped())
        {
          setScreenState(0);
          break;
        }
        AreaHolder.instance.buttonF.setBounds(84, 218, 172, 45);
        AreaHolder.instance.buttonF.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.buttonF.wasTapped())
        {
          handleSlotTap();
          break;
        }
        AreaHolder.instance.buttonE.setBounds(32, 175, 61, 53);
        AreaHolder.instance.buttonE.handleTouches(this.scaledPoints);
        if (AreaHolder.instance.buttonE.wasTapped())
        {
          this.boardManager.activate();
          break;
        }
        AreaHolder.instance.buttonG.setBounds(this.canvasWidth / 2, 116, this.canvasWidth, 155);
        AreaHolder.instance.buttonG.handleTouches(this.scaledPoints);
        // isPressed is used instead of wasTapped, so the position follows the touch on every
        // update while it stays down.
        if (AreaHolder.instance.buttonG.isPressed())
        {
          this.boardManager.setPosition(this.touchX, this.touchY);
          this.boardManager.applyTouch();
          break;
        }
        this.boardManager.reset();
        break;
      default: 
        break;
      }
      break;
    }
  }
  
  /**
   * Stores the value in unusedMode; menuChoice itself is not changed.
   */
  public void setMenuChoice(int value)
  {
    this.unusedMode = value;
    switch (value) {}
  }
  
  /**
   * Runs the score catch-up and flash in every state, then the per-state timers: the option
   * animation in state 5, the story check in state 6, and the board, effects and fade only during
   * play.
   */
  @Override
  public void lateUpdate()
  {
    stepDisplayScore();
    updateFlash();
    switch (this.screenState)
    {
    case 0: 
      switch (this.subMode)
      {
      default: 
        return;
      }
    case 1: 
    case 2: 
    case 3: 
    case 4: 
      break;
    case 5: 
      updateDrop();
      break;
    case 6: 
      checkStoryDone();
      break;
    default: 
      switch (this.subScreen)
      {
      case 0: 
        updateEffects();
        updateFade();
        return;
      default: 
        return;
      }
    }
  }
  
  /**
   * Values 1 and 3 select StoryScreen choices 0 and 2, and 2 starts story 0; -1 and other values
   * only store the state.
   */
  public void setSubMode(int value)
  {
    this.subMode = value;
    switch (value)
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
  
  @Override
  public void prepare()
  {
    // Order matters: initLevel sets bgIndex and pickedCards that buildLists and loadAll read.
    initLevel();
    buildLists();
    loadAll();
    AreaHolder.instance.resetAreas();
  }
  
  /**
   * Must be set before prepare, since initLevel and layoutSlots read the save through gameMode.
   */
  @Override
  public void setSlot(int value)
  {
    this.gameMode = value;
  }
  
  /**
   * Frees the sprites and the bitmaps listed by the last buildLists.
   */
  @Override
  public void release()
  {
    SpriteLoader.instance.release();
    BitmapCache.release(this.itemList, this.extraList);
  }
  
  /**
   * Adds to targetScore only; the HUD catches up one point per lateUpdate, so +10 appears over ten
   * calls.
   */
  @Override
  public void onPauseWithValue(int value)
  {
    this.targetScore += value;
  }
  
  /**
   * The index is an item index from 0 to 13, not a slot row.
   */
  @Override
  public int getAmmo(int index)
  {
    return this.slotCounts[index];
  }
  
  @Override
  public void idle() {}
  
  /**
   * Only live play switches to the pause menu; other screens are left as they are.
   */
  @Override
  public void pause()
  {
    if (this.screenState == -1) {
      setScreenState(0);
    }
  }
  
  /**
   * Decrements and floors at zero, so further calls on an empty item keep it at 0 instead of going
   * negative.
   */
  @Override
  public void useAmmo(int index)
  {
    this.slotCounts[index] -= 1;
    if (this.slotCounts[index] <= 0) {
      this.slotCounts[index] = 0;
    }
  }
  
  @Override
  public void levelCleared()
  {
    // Row 0 gets the unit count and row 2 the remaining health; state 1 then shows all three
    // values.
    this.cardRects[0][2] = this.effectManager.countUnits();
    // Before this line cardRects[1][2] holds the raw countHeadshot count; it is rewritten as a
    // percentage of countUnits, e.g. 7 resets of 20 units gives 7 * 100 / 20 = 35. A countUnits of
    // zero throws ArithmeticException, and a second call would divide an already-converted
    // percentage.
    this.cardRects[1][2] = (this.cardRects[1][2] * 100 / this.effectManager.countUnits());
    this.cardRects[2][2] = this.health;
    setScreenState(1);
    AudioPlayer.instance.playSound(SoundIds.levelComplete);
  }
  
  /**
   * Health is clamped at zero, and the call that reaches zero also switches to state 2 and plays
   * the game-over sound.
   */
  @Override
  public void takeDamage(int damage)
  {
    this.health -= damage;
    if (this.health <= 0)
    {
      this.health = 0;
      setScreenState(2);
      AudioPlayer.instance.playSound(SoundIds.gameOver);
    }
  }
  
  @Override
  public int getLevel()
  {
    return this.levelIndex;
  }
  
  /**
   * Read by loadBoard and runAction(0), so set it before prepare.
   */
  @Override
  public void setLevel(int value)
  {
    this.levelIndex = value;
  }
  
  @Override
  public void countHeadshot()
  {
    // Counts up on each call and is turned into a percentage in levelCleared; layoutCards sets it
    // back to zero when a level loads.
    this.cardRects[1][2] += 1;
  }
}
