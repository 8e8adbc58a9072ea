/*
 * The player's crosshair and weapon, driven each frame by update, render and applyTouch. update
 * re-reads ammo from the game scene, keeps the crosshair inside an area derived from the exit
 * positions, and advances the idle or reload animations and the recoil. applyTouch fires once
 * spawnTimer reaches spawnLimit: it starts the weapon and shadow effects, spends ammo, for kinds
 * below 11 sends a hit area to the effect manager, and spreads the cross arms. With no ammo it
 * enters STATE_ACTIVE, which shows a spinner and then refills. The kind selects the per-weapon
 * rows in the LevelData and ResourceTables tables.
 */
package com.bf.game.creature;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.jalnotia.bftool.display.Layer;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.areas.LevelData;
import com.bf.areas.ResourceTables;
import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;
import com.bf.canvas.GameScene;
import com.bf.effect.PopEffect;
import com.bf.effect.RiseEffectAlt;
import com.bf.effect.SpriteAnimationAlt;

import java.util.ArrayList;

/**
 * Cursor and weapon unit: draws a crosshair at the anchor and fires on a spawn timer while it has
 * ammo left.
 */
public class Creature {
 	private final int STATE_IDLE = 0;	
	private final int STATE_ACTIVE = 1;
	
	/**
	 * Either STATE_IDLE or STATE_ACTIVE; only idle mode fires.
	 */
	private int mode;	
	private int kind;	
	/**
	 * Swing for kinds with a nonzero hpBonuses entry. Phase 1 adds half the bonus up to the full
	 * bonus and phase 2 returns to 0; a bonus of 8 runs 0, 4, 8, 4, 0.
	 */
	private int bobPhase;
	private int bobOffset;
	private int swayPhase;
	/**
	 * Index into LevelData.offsets for the kinds 7 to 9 sway.
	 */
	private int frameIndex;
	private int spinAngle;
	
	private int spinTicks;
	
	/**
	 * Fire-rate counter; a shot happens on the touch after spawnTimer reaches spawnLimit.
	 */
	private int spawnTimer;
	private int spawnLimit;	
	private int ammo;
	/**
	 * 0 means at rest, 1 means the cross arms spread, and 2 means they close; recoilOffset stays
	 * between 4 and 20.
	 */
	private int recoilState;
	private int recoilOffset;
	private int recoilStep;
	private int tailOffset;
	private int pivotY;
	/**
	 * Kind 4 flips between its two drawings on each shot, chosen by the counter's parity.
	 */
	private int flipCounter;
	private int scaleState;
	/**
	 * Size of bitmap 496 in tenths, cycling between 10 and 4 for kind 11.
	 */
	private int pulseSize;
	private boolean blinkOn;
	private int blinkCounter;
	private int labelX;
	
	private int labelY;
	private int labelState;
	/**
	 * Slides bitmap 493 for kind 13 down to -48 and back after each shot.
	 */
	private int labelOffset;
	
	private int[] position = new int[2];
	/**
	 * anchor holds the crosshair centre x, y and a width and height scaled by depth; anchorSize
	 * keeps the base size of 10.
	 */
	private int[] anchor =new int[4], anchorSize =new int[2];
	/**
	 * Copy of the exit positions with the top two points raised 30 px, giving the clamping area.
	 */
	private int[][] grid = new int[4][2];
	private ArrayList effects = new ArrayList();
 	private PopEffect weapon = new PopEffect();
	private SpriteAnimationAlt shadow = new SpriteAnimationAlt();

	
 /**
  * initLayout must run first because it sets kind 0, which reset reads for spawnLimit. The weapon
  * and shadow effects start inactive, with the cross at rest.
  */
 public Creature(){
	initLayout();
	reset();
	resetState();
	this.fire(0);
	this. updateShadow(0);
	startRecoil(0);
}
	private void fire(int active) {
		weapon.start(position[0], position[1], this.kind,active);
		
	}
	
	private void updateShadow(int active) {
		shadow.start(this.kind,active);		
	}
	
	/**
	 * Kind 4 alternates between a rotated copy and a mirrored copy, kind 13 adds a sliding label,
	 * and other kinds draw a spinning or sway-offset image.
	 */
	private void drawBody(Canvas c,Paint paint) {		
		if (kind==4){
			switch (flipCounter%2){ 
			case 0:
				drawSpinning(c,paint);
				GameUtil.Painter.drawRotated(c, paint, BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]),
						position[0]-tailOffset,position[1]-pivotY, 0,4);
				break;
			case 1:
				GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]),
					position[0], position[1], 0
					);
				GameUtil.Painter.drawMirroredRotatedAt(c, paint, BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]),
						0,BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getHeight(),360-bobOffset*LevelData.flags[kind]/4,
						position[0]+bobOffset-tailOffset+BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getWidth()/2,position[1]+bobOffset-pivotY+BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getHeight()/2);
				break;
			}
		}
		else if (kind==13){
			GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]),
					position[0], position[1], 0);
			GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(493),position[0]+labelX+labelOffset, position[1]+labelY, 0);
			updateLabel();
		}
		else{
			// Kinds 11 and 12 draw their blink marker only while ammo is positive, and it comes
			// back 10 frames after each shot.
			if ((kind==11||kind==12)&&ammo>0){
				if (blinkOn==false){
					blinkCounter++;
					if (blinkCounter>=10){
						blinkCounter=0;
						blinkOn=true;
					}
				}
				if (blinkOn==true){
					if (kind==12){
						GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(494),position[0]+LevelData.baseOffsets[kind-11][0], position[1]+LevelData.baseOffsets[kind-11][1], 0);
					}
						if (kind==11){
							int width=BitmapCache.getBitmap(496).getWidth()*pulseSize/10;
							int height=BitmapCache.getBitmap(496).getHeight()*pulseSize/10;
							GameUtil.Painter.drawScaled(c,paint,BitmapCache.getBitmap(496),position[0]+LevelData.baseOffsets[kind-11][0]-width/2,				
							position[1]+LevelData.baseOffsets[kind-11][1]-height/2,
							width,height);
							updatePulse();
							}
					}
				
			}
			
			if (LevelData.hpBonuses[kind]!=0){
				drawSpinning(c,paint);
			}
			else{ 
				GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]),
					position[0]+LevelData.offsets[frameIndex][0], position[1]+LevelData.offsets[frameIndex][1], 0
					);
			}
		}
	}

	private void startRecoil(int recoilState) {
		this.recoilState=recoilState;
		this.recoilOffset=4;
		this.recoilStep=1;
	}
	/**
	 * Rotates by bobOffset times the kind's flag over 4, about the image centre shifted by
	 * bobOffset.
	 */
	private void drawSpinning(Canvas c,Paint paint) {
		GameUtil.Painter.drawRotated(c, paint, BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]),BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getWidth(),BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getHeight(), bobOffset*LevelData.flags[kind]/4, position[0]+bobOffset+BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getWidth()/2,position[1]+bobOffset+BitmapCache.getBitmap(ResourceTables.bitmapIds[kind]).getHeight()/2);
		
	}
	private int getCount(int index) {		
		return BFFAActivity.instance.gameScene.getAmmo(index);
	}

	
	/**
	 * The reload spinner (bitmap 502) turns at the top centre, with bitmap 503 drawn below it,
	 * only while active.
	 */
	private void drawRing(Canvas c,Paint paint) {
		if (mode==STATE_ACTIVE){
			GameUtil.Painter.drawRotated(c,paint,BitmapCache.getBitmap(502),BitmapCache.getBitmap(502).getWidth()/2,BitmapCache.getBitmap(502).getHeight()/2,					
					spinAngle,Layer.canvasWidth/2,50);
			GameUtil.Painter.drawImage(c,paint,BitmapCache.getBitmap(503),Layer.canvasWidth/2,120,0);
		}
	}
	private void initLayout() {
		for(int a=0;a<grid.length;a++){
			for(int b=0;b<grid[a].length;b++){
				grid[a][b]=LevelData.exitPositions[a][b];
			}
		}		
		grid[0][1]-=30;
		grid[1][1]-=30;
		setMode(STATE_IDLE);
		kind = 0;
		anchor[0] =Layer.canvasWidth/2;
		anchor[1] =Layer.canvasHeight/2;
		anchor[2] =10;
		anchor[3] =10;
		anchorSize[0] = anchor[2];
		anchorSize[1] = anchor[3];
		updatePosition();
		bobPhase = 0;
		bobOffset = 0;
		frameIndex = 0;
		swayPhase = 0;
		spinTicks = 0;
		spinAngle = 0;
	}
	/**
	 * Each arm sits recoilOffset px from the anchor, so the recoil spreads the cross from 4 px out
	 * to 20.
	 */
	private void drawCross(Canvas c,Paint paint) {
		GameUtil.Painter.drawImage(c,paint,BitmapCache.getBitmap(506),anchor[0]+recoilOffset,anchor[1],3);
		GameUtil.Painter.drawImage(c,paint,BitmapCache.getBitmap(506),anchor[0]-recoilOffset,anchor[1],4);
		GameUtil.Painter.drawRotated(c,paint,BitmapCache.getBitmap(506),anchor[0],anchor[1]-recoilOffset,2,1);
		GameUtil.Painter.drawRotated(c,paint,BitmapCache.getBitmap(506),anchor[0],anchor[1]+recoilOffset,1,1);
	}
	private void consume(int index) {
		BFFAActivity.instance.gameScene.useAmmo(index);		
	}
	/**
	 * Places the weapon's top-left corner so that the weapon is centred on the anchor.
	 */
	private void updatePosition() {
		position[0]=anchor[0]-LevelData.weaponOffsetsB[kind][0]/2;
		position[1]=anchor[1]-LevelData.weaponOffsetsB[kind][1]/2;		
	}
	private void drawFrame(Canvas c,Paint paint) {
		drawEffects(c,paint);
		weapon.draw(c,paint);
		if (kind!=4)
			shadow.draw(c,paint,position[0],position[1]);
		else
			shadow.draw(c,paint,position[0]-flipCounter%2* (tailOffset/2+LevelData.cannonOffsets[4][0])*2,position[1]);		 
	}
	private void resetState() {
		tailOffset=110;
		pivotY=0;
		scaleState=0;
		pulseSize=10;
		blinkOn=true;
		blinkCounter=0;
		labelX=201;
		labelY=22;
		labelState=0;
		labelOffset=0;
	}
	/**
	 * Walks the list backwards so that removing a finished effect does not skip the next one.
	 */
	private void drawEffects(Canvas c,Paint paint) {
		for (int i=effects.size()-1;i>=0;i--){
			if (((RiseEffectAlt)(effects.get(i))).isFinished()){
				effects.remove(i);
			}
			else {
				((RiseEffectAlt)(effects.get(i))).draw(c,paint);}
			}
		
	}
	/**
	 * Kinds 11 to 13 keep at most one rise effect, aimed from the weapon to the anchor. The method
	 * also restarts the bob, the sway or the label slide for the kinds that use them.
	 */
	private void spawnEffects() {
		if (kind==4)flipCounter++;
		if (kind==11||kind==12){
			blinkCounter=0;
			blinkOn=false;
			if (effects.size()==0)effects.add(new RiseEffectAlt(new int[]{position[0]+LevelData.baseOffsets[kind-11][0], position[1]+LevelData.baseOffsets[kind-11][1],anchor[0],anchor[1]},kind));
		}
		if (kind==13){
			if (effects.size()==0)effects.add(new RiseEffectAlt(new int[]{position[0], position[1],anchor[0],anchor[1]},kind));
			if (labelState==0){
				labelState =1;
				labelOffset=0;
			}
		}
		if (LevelData.hpBonuses[kind]!=0){
			bobPhase=1;
			bobOffset=0;
		}
		if (kind==7||kind==8||kind==9){
			swayPhase=1;
			frameIndex=0;
		}
		
	}
	/**
	 * Re-reads ammo every frame. The size scales with depth: an anchor y of grid[2][1] gives 10,
	 * and half that y gives 5. The anchor is then clamped to the grid, and the position follows
	 * each clamp.
	 */
	private void clampToBounds() {
		ammo=getCount(kind);
		updatePosition();
		anchor[2] =anchorSize[0]*anchor[1]/grid[2][1];
		anchor[3] = anchorSize[1]*anchor[1]/grid[2][1];
	
		if (anchor[1]<=grid[0][1] ){
			anchor[1]=grid[0][1];
			position[1]=anchor[1]-LevelData.weaponOffsetsB[kind][1]/2;
		}
		if (anchor[1]>=grid[2][1] ){
			anchor[1]=grid[2][1];
			position[1]=anchor[1]-LevelData.weaponOffsetsB[kind][1]/2;
		}
		if (anchor[0]<=grid[2][0] ){
			anchor[0]=grid[2][0];
			position[0]=anchor[0]-LevelData.weaponOffsetsB[kind][0]/2;
		}
		if (anchor[0]>=grid[3][0] ){
			anchor[0]=grid[3][0];
			position[0]=anchor[0]-LevelData.weaponOffsetsB[kind][0]/2;
		}
	}

	private void animate() {
		switch (mode) {
		case STATE_IDLE:
			if (LevelData.hpBonuses[kind]!=0){
				switch(bobPhase){
				case 1:
					bobOffset+=LevelData.hpBonuses[kind]/2;
					if (bobOffset>=LevelData.hpBonuses[kind]){
						bobOffset=LevelData.hpBonuses[kind];
						bobPhase++;
					}
					break;
				case 2:
					bobOffset-=LevelData.hpBonuses[kind]/2;
					if (bobOffset<=0){
						bobOffset=0;
						bobPhase=0;
					}
					break;
				}
			}
			if (kind==7||kind==8||kind==9){
				switch(swayPhase){
				case 1:
				// Runs the frame index to the last offset and back to 0 after each shot.
				frameIndex++;
					if (frameIndex>=LevelData.offsets.length-1){
						frameIndex=LevelData.offsets.length-1;
						swayPhase++;
					}
					break;
				case 2:
				frameIndex--;
				if (frameIndex<=0){
					frameIndex=0;
					swayPhase=0;
				}
			
					break;
				}
			}			
			break;
		case STATE_ACTIVE:
			spinAngle += 36;
			if (spinAngle >= 360) {
				spinAngle = 0;
			}
			// The active mode lasts 51 ticks, the spinner turns 36 degrees per tick, then it
			// returns to idle and reads ammo again.
			if (spinTicks < 50) {
				spinTicks++;
			} else {
				spinTicks = 0;
				setMode(STATE_IDLE);
				BFFAActivity.instance.gameScene.refillAmmo();
				ammo=getCount(kind);
			}
			break;
		}
	}

	/**
	 * The step grows each tick, so spreading runs 4, 5, 7, 10, 14, 19 and then clamps at 20, and
	 * closing mirrors this back to 4; each half takes six ticks.
	 */
	private void updateRecoil() {
		switch (recoilState) {
		case 0: break;
		case 1:
			recoilOffset += recoilStep;
			recoilStep++;
			if (recoilOffset >= 20) {
				recoilOffset = 20;
				recoilStep = 1;
				recoilState++;
			}
			break;
		case 2:
			recoilOffset -= recoilStep;
			recoilStep++;
			if (recoilOffset <= 4) {				
				recoilOffset = 4;
				recoilStep = 1;
				recoilState = 0;
			}
			break;
		}
	}

	/**
	 * Advances only while the kind 11 marker is drawn, one step per frame.
	 */
	private void updatePulse() {
		switch (scaleState) {
		case 0:
			pulseSize --;
			if (pulseSize <=4) {
				pulseSize = 4;
				scaleState++;
			}
			break;
		case 1:
			pulseSize++;
			if (pulseSize >=10) {
				pulseSize = 10;
				scaleState=0;				
			}
			break;
		}
		
	}

	private void updateLabel() {
		switch (labelState) {
		case 1:
			labelOffset -= 12;
			if (labelOffset <=-48) {
				labelOffset = -48;
				labelState++;
			}
			break;
		case 2:
			labelOffset += 12;
			if (labelOffset >=0) {
				labelOffset = 0;
				labelState=0;				
			}
		
		}
	}

	/**
	 * Starting the timer at the limit makes the next idle touch fire at once.
	 */
	public void reset() {
		spawnLimit = LevelData.unitRadii[kind];		
		spawnTimer = spawnLimit;
		frameIndex=0;
		swayPhase=0;
	}
	/**
	 * Switching kind during a reload cancels the spinner; spawnLimit only changes on the next
	 * reset.
	 */
	public void setKind(int newKind) {
		if (kind != newKind && mode == STATE_ACTIVE) {
			spinTicks = 0;
			spinAngle = 0;
			
			setMode(STATE_IDLE);
		}
		kind = newKind;		
	}
	
	public void setPosition(int tx, int ty) {
		anchor[0] = tx;
		anchor[1] = ty;
		updatePosition();
	}
	public void render(Canvas canvas,Paint paint) {
		drawScene(canvas,paint);
		drawOverlay(canvas,paint);
	}
	public void applyTouch() {
		switch (mode) {
		case STATE_IDLE:
			// With no ammo left, a shot plays the error sound and starts the active spin instead
			// of firing.
			if (ammo>0){
			// With a limit of N, N touches count up and the one after fires, so a held touch fires
			// once every N+1 calls.
			if (spawnTimer < spawnLimit) {
				spawnTimer++;
			} else {
				spawnTimer = 0;
				// The weapon sound id is the kind plus 8.
				AudioPlayer.instance.playSound(kind+8);
				if (LevelData.shapeVariants[kind].length>0){
				fire(1);}
				if (LevelData.levelCounts[kind].length>0){
				updateShadow(1);}
				spawnEffects();				
				consume(kind);	
				if(kind<11)
				notifyHit();
				startRecoil(1);
			}
			}
			else { 
				setMode(STATE_ACTIVE);
				AudioPlayer.instance.playSound(SoundIds.EMPTY);
			}
				
			break;
		}
	}	
	public void drawScene(Canvas canvas,Paint paint) {
		
		drawCross(canvas,paint);
		drawFrame(canvas,paint);
		drawBody(canvas,paint);	
		drawRing(canvas,paint);
	}

	public void drawOverlay(Canvas canvas, Paint paint) {
		
	}

	public void setMode(int newMode) {
		mode = newMode;
		switch(newMode){
		}
	}
	
	public void update() {
		clampToBounds();	
		animate();		
		updateRecoil();	
		 
	}
	
	/**
	 * Starts a manual reload, but only from idle mode.
	 */
	public void activate() {
		if (mode == STATE_IDLE) {
			setMode(STATE_ACTIVE);
			AudioPlayer.instance.playSound(SoundIds.EMPTY);
			}
	}
	
	public void release() {
		weapon=null;
		shadow=null;
		effects.clear();
		
	}
	/**
	 * Sends a square hit area of waveSizes[kind] centred on the crosshair to the effect manager.
	 */
	public void notifyHit() {		
		((GameScene)BFFAActivity.instance.gameScene).effectManager.dispatchTouch(new int[]{anchor[0],anchor[1],LevelData.waveSizes[kind],LevelData.waveSizes[kind]},kind);
	}
	
}
