/*
 * An enemy sprite walks a path from a point between the first two exit positions to a point
 * between the last two, and grows as it goes. Each frame, updateState calls updateScale, then
 * advance, then updateAnim. updateScale sets the scale from the distance travelled and rebuilds
 * the hit boxes, advance runs the state machine and updateAnim picks the animation. Input arrives
 * through hitTest and shoot, onTouch, or handleDrag, and all of these end in applyDamage, which
 * either pauses the target (state 2) or kills it (state 4). States 3 and 5 repeat an attack on the
 * player until the target dies, and isDone reports when its death animation has ended.
 */
package com.bf.enemy;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.jalnotia.bftool.sprite.AnimatedSprite;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.areas.GeometryHelper;
import com.bf.areas.LevelData;
import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;
import com.bf.canvas.GameScene;

public class HitTarget extends AnimatedSprite {
	private boolean done;
	/**
	 * Index into the LevelData per-type tables, taken as the kind minus 11.
	 */
	private int typeIndex;
	/**
	 * Selects the quarter of the exit span that the path starts and ends in.
	 */
	private int slot;
	private int state;
	private int prevState;// prepause
	/**
	 * Picks the animation at the end of the path: 0 plays animation 1, and 1 plays animation 6.
	 */
	private int subState;
	
	private int maxHealth;
	private int health;	
	// shared copy of the exit positions, refreshed by every instance
	public static int[][] bounds = new int[4][2];
	/**
	 * Start point [0] and end point [1] of the path, each stored as x, y.
	 */
	private int[][] anchor;
	private int[][] path;
	private int pathIndex;// path index
	/**
	 * Grows by speed on each moving tick, and pathIndex is derived from it in advance.
	 */
	private int progress;// path progress
	private int speed;// per delay
	/**
	 * Fraction of the path length already covered, never below 0.2; it sizes the sprite, the hit
	 * boxes and the damage column.
	 */
	private float scale;// path scale
	
	private int hitLevel;//0, 1, 2
	/**
	 * Row 0 is the body box and row 1 the head box; each row holds centre x, centre y, width and
	 * height.
	 */
	private int[][] hitBoxes;
	private int frameCounter;
	private int frameLimit;

	private boolean flashing;// flash
	private int flashFrame;
	private int flashLimit;
	/**
	 * Counts the ticks of the pause after a non-lethal hit, up to loopLimit.
	 */
	private int loopCounter;
	private int loopLimit;// frames
	private Matrix matrix ;
	/**
	 * Set by hitTest, and shoot acts only while it is true.
	 */
	private boolean touched;
	public HitTarget(int kind,int slot){
		matrix= new Matrix();
		anchor= new int[2][2];	
		hitBoxes=new int [2][4];
		initFields( kind, slot);
		initSpeed();
		initPath();	
	updateScale();
		resetCounters();
		// Resets the bar counters while leaving the health bar hidden.
		startFlash(false);	
		touched=false;
	}
	private void startFlash(boolean value) {
		flashing = value;
		flashFrame = 0;
		flashLimit = 20;
		
	}
	private void playAnim(int animation) {
		setAnimation(animation, 1);
		
	}

	private void initFields(int kind, int slot) {
		typeIndex=kind-11;
		this.slot=slot;
		groupIndex = kind;
		frameDelay = 40;
		animIndex = 0;
		animStride = 1;
		nextAnim = animIndex;
		playing = true;		
	}
	/**
	 * Draws bitmap 524 as the bar background above the body box, then bitmap 525 clipped to the
	 * health fraction; with a width of 100 and 30 of 60 health, the clip ends 50 px right of the
	 * bar's left edge. The bar hides after flashLimit frames.
	 */
	private void drawFlash(Canvas c,Paint paint) {
		
		if(this.flashing){
			GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(524), hitBoxes[0][0],hitBoxes[0][1]-hitBoxes[0][3]/2, 2);
			int width = BitmapCache.getBitmap(525).getWidth();
			int height =  BitmapCache.getBitmap(525).getHeight();
			c.save();
			c.clipRect(hitBoxes[0][0] - width / 2, hitBoxes[0][1] - hitBoxes[0][3]/2 - height, hitBoxes[0][0] - width / 2 + width * health / maxHealth,
						 hitBoxes[0][1]-hitBoxes[0][3]/2);
			GameUtil.Painter.drawImage(c, paint, BitmapCache.getBitmap(525),hitBoxes[0][0],hitBoxes[0][1]-hitBoxes[0][3]/2, 2);
			c.restore();
			flashFrame++;
			if (flashFrame>=flashLimit){
				flashing=false;
			}
		}
	}
	/**
	 * Only state 2 has a side effect, which is to show the health bar; the other states are plain
	 * assignments.
	 */
	private void setState(int newState) {
		state = newState;
		switch (newState) {
		case 2:
			 startFlash(true);
		}
	}	
	/**
	 * Types 4 and 9 start in a random state from randomBelow(2) (state 1 plays animation 6) and
	 * draw their speed from 8 up to the type's upper limit; the other types start in state 0 with
	 * the full LevelData range.
	 */
	private void initSpeed() {
		prevState=0;
		if (typeIndex==4||typeIndex==9){
			setState( GameUtil.randomBelow(2));
			speed = GameUtil.randomBetween(8, LevelData.rangeLimits[typeIndex][1]);
		}
		else{
			setState(0);
			speed = GameUtil.randomBetween(LevelData.rangeLimits[typeIndex][0], LevelData.rangeLimits[typeIndex][1]);
		}
	}
	/**
	 * Refreshes the shared bounds, then picks the start and end x inside the slot's quarter, inset
	 * by 3 px on each side. For example, with x values of 0 and 400 and slot 1, the x is drawn
	 * from 103 to 197.
	 */
	private void initPath() {
		for (int i=0;i<bounds.length;i++){
			for (int j=0;j<bounds[i].length;j++){
				bounds[i][j]=LevelData.exitPositions[i][j];
			}
		}
		if (typeIndex !=10){
			anchor[0][0] = GameUtil.randomBetween(bounds[0][0]+3+(bounds[1][0] - bounds[0][0])*slot/4,bounds[0][0]-3+(bounds[1][0] - bounds[0][0])*(slot+1)/4);
			anchor[1][0] = GameUtil.randomBetween(bounds[2][0]+3+(bounds[3][0] - bounds[2][0])*slot/4,bounds[2][0]-3+(bounds[3][0] - bounds[2][0])*(slot+1)/4);
		}
		else{
			// Type 10 always walks the fixed column x = 153 and ignores its slot.
			anchor[0][0] = 153;
			anchor[1][0] = 153;
		}
		 anchor[0][1] = bounds[0][1];
		 anchor[1][1] = bounds[2][1];
		 pathIndex=0;
		progress=0;
		path=GameUtil.PathBuilder.buildPath(anchor[0][0], anchor[0][1], anchor[1][0], anchor[1][1]) ;
		// Aims the sprite at the first path point; advance retargets it later.
		setTarget(path[pathIndex][0], path[pathIndex][1]);
	}	
	/**
	 * Scale is the distance from the start to the current left/top divided by the full path
	 * length, so a target halfway along gets 0.5. Each hit box is the LevelData box halved,
	 * scaled, and offset from left/top.
	 */
	private void updateScale() {	
		scale=(float)GeometryHelper.instance.distance(anchor[0][0], anchor[0][1], left, top)/GeometryHelper.instance.distance(anchor[0][0], anchor[0][1], anchor[1][0], anchor[1][1]) ;
		if (scale<0.2){
		scale=0.2f;
		}
		for (int i=0;i<2;i++){	
			hitBoxes[i][0]=(int)(left+LevelData.hitBoxesB[typeIndex][i][0]/2*scale);
			hitBoxes[i][1]=(int)(top+LevelData.hitBoxesB[typeIndex][i][1]/2*scale);
			hitBoxes[i][2]=(int)(LevelData.hitBoxesB[typeIndex][i][2]/2*scale);
			hitBoxes[i][3]=(int)(LevelData.hitBoxesB[typeIndex][i][3]/2*scale);
		}
		

	}
	/**
	 * Health starts from LevelData.enemyHp, and maxHealth keeps that value for the bar in
	 * drawFlash.
	 */
	private void resetCounters() {
		frameCounter=0;
		frameLimit = LevelData.durations[typeIndex];
		subState=0;
		health = LevelData.enemyHp[typeIndex];
		maxHealth = health ;
		done=false;
		hitLevel=0;
		loopCounter = 0;
		loopLimit= LevelData.hitDurations[typeIndex];	
		
	}	
	/**
	 * Runs the state machine: 0/1 move, 2 pause after a hit, 3 attack at the path end, 4 dead, 5
	 * wait between attacks.
	 */
	private void advance() {		
		switch (state) {
		case 0://move
		case 1:
			progress += speed;
			// The divisor is (60 - level) / 2; a level of 20 gives 20, so each 20 progress
			// advances one path point. A level of 60 or more makes this zero or negative and
			// breaks the division.
			pathIndex = progress / ((30 - getLevel() + 30) / 2);
			// Clamps to the last point and switches to attacking, so the path is never indexed
			// past its end.
			if (pathIndex >= path.length - 1) {
				pathIndex = path.length - 1;
				state=3;
			}
			setTarget(path[pathIndex][0], path[pathIndex][1]);
			break;
		case 2:// pause
			loopCounter++;
			if (loopCounter >= loopLimit) {
				loopCounter = 0;
				// A target hit while attacking or waiting resumes state 0; progress is already
				// past the end, so the next tick sends it straight back to state 3.
				if (prevState==0||prevState==1){
					state=prevState;
				}
				else{
					state=0;
				}
			}
			break;
		case 3:// reached end of path
			// Waits for the current animation to finish before dealing attackDamages to the player
			// and triggering a fade.
			if (finished) {
				if (typeIndex!=10){
					subState = 0;
				}
				else{
					subState = GameUtil.randomBelow(2);	
				}
				AudioPlayer.instance.playSound(SoundIds.attack);
				BFFAActivity.instance.gameScene.startFade(1);
				BFFAActivity.instance.gameScene.takeDamage(LevelData.attackDamages[typeIndex]);
				state = 5;
			}
			break;
		case 4:// dead
			// Only the death animations (3, 4, 5) can end the target, and done becomes true once
			// that animation has finished.
			if (animIndex == 3||animIndex==4||animIndex==5) {
				if (finished) {
					done=true;				
				}
			}
			break;
		case 5:// wait
			// Holds for frameLimit ticks, then waits for the animation to finish and attacks
			// again, so an unkilled target keeps repeating attacks.
			if (frameCounter <frameLimit) {				
				frameCounter++;
			} else {
				if (finished) {
					frameCounter = 0;
					state=3;
				}				
			}
			
			break;		
		}
	}

	/**
	 * States 2 and 4 are left out because applyDamage already set their animations.
	 */
	private void updateAnim() {
		switch(state){
		case 0:
		case 5:playAnim(0);break;
		case 1:playAnim(6);break;
		case 3:			
			switch (subState){
			case 0: playAnim(1);
			break;
			case 1: playAnim(6);
			break;
			}
			break;
		}

	}

	private int  getLevel() {
		return BFFAActivity.instance.gameScene.getLevel();
	}

	public void updateState() {
		// Rebuilds the hit boxes from the current position before advance moves the target on.
		updateScale();
		this.advance();
		updateAnim();
		
	}

	
	/**
	 * Needs a prior hitTest hit. It deals column-2 damage, then sends a 150x150 drag at the body
	 * centre with this scale, so handleDrag can reach targets at a similar depth.
	 */
	public void shoot(int kind) {
		if (touched){
			applyDamage(-2,kind);
			((GameScene)BFFAActivity.instance.gameScene).effectManager.setTouchBlocked(true);
			((GameScene)BFFAActivity.instance.gameScene).effectManager.dispatchDrag(new int[]{hitBoxes[0][0],hitBoxes[0][1],150,150}, kind,scale);
			}		
	}		
	/**
	 * dmgMode -2 always uses damage column 2. For -1 and 1 the column comes from scale: up to 0.2
	 * is 0, up to 0.6 is 1, above is 2. A dead target takes no more damage.
	 */
	public void applyDamage(int dmgMode,int kind) {		
		// Checks the scale against 0.2, not 0.2f, so that the boundary matches the 0.2f floor set
		// in updateScale.
		if (state==4) return;// dead
		if (scale <= 0.2f) {
			hitLevel = 0;
		} else if (scale <= 0.6) {
			hitLevel = 1;
		} else{
			hitLevel = 2;
		}
		switch(dmgMode){	
		case -2:
			health -= LevelData.damageTable[kind][2];
			break;
			
		case -1:
			if (typeIndex!=10){
			// Damage is the table value times the type factor; for example, 10 times 2 subtracts
			// 20. Type 10 head hits skip the factor.
			health -= LevelData.damageTable[kind][hitLevel]*LevelData.damageFactors[typeIndex];
			}
			else{
				health -= LevelData.damageTable[kind][hitLevel];
			}
			break;
		case 1:
			health -= LevelData.damageTable[kind][hitLevel]*LevelData.damageFactors[typeIndex];
			break;
		} if (health <= 0) {	
			
			 // A kill reports the type's kill score and clamps health to 0 so the bar is never
			 // drawn with negative width.
			 BFFAActivity.instance.gameScene.onPauseWithValue(LevelData.killScores[typeIndex]);	
			health= 0;
			if (dmgMode==-1){
				playAnim(5);
				AudioPlayer.instance.playSound(SoundIds.headshot);
				BFFAActivity.instance.gameScene.countHeadshot();
			}else{
				// Body kills play animation 4 for kinds 11 and up, otherwise animation 3; head
				// kills play animation 5 and count a headshot.
				if (kind>=11)playAnim(4);
				else playAnim(3);
			}
			setState(4);
			
		} else {
			// The state before the hit is saved so the pause can resume the same movement state.
			prevState=state;
			setState(2);
			playAnim(2);			
		}		
		
	}
	public void draw(Canvas c,Paint paint){
		// Scales the canvas around left/top so that the sprite grows from its anchor point. The
		// matrix is then reset so the health bar is drawn at screen scale.
		matrix.setScale(scale,scale,left, top);
		c.setMatrix(matrix);
		render( c, paint);
		matrix.setScale(1,1);
		c.setMatrix(matrix);
		drawFlash(c,paint);
	}

	public void setTouched(boolean value) {
		touched=value;
		
	}

	/**
	 * Kind 13 deals body damage wherever the touch lands. Other kinds test the head box first,
	 * except for type 5, then the body box, and only a hit blocks further touches.
	 */
	public void onTouch(int[] touchData, int kind) {
		 if (state==4) return;// dead
		if (kind != 13) {
			if (typeIndex != 5&&GameUtil.PathBuilder.intersects(touchData[0] - touchData[2]/2,touchData[1] - touchData[3]/2,touchData[2],touchData[3],							
				 hitBoxes[1][0]-hitBoxes[1][2]/2,hitBoxes[1][1]-hitBoxes[1][3]/2,hitBoxes[1][2],hitBoxes[1][3])){							
					applyDamage(-1,kind);
					((GameScene)BFFAActivity.instance.gameScene).effectManager.setTouchBlocked(true);
					}				
			else if (GameUtil.PathBuilder.intersects(touchData[0] - touchData[2]/2,touchData[1] - touchData[3]/2,touchData[2],touchData[3],							
				 hitBoxes[0][0]-hitBoxes[0][2]/2,hitBoxes[0][1]-hitBoxes[0][3]/2,hitBoxes[0][2],hitBoxes[0][3])){							
					applyDamage(1,kind);
					((GameScene)BFFAActivity.instance.gameScene).effectManager.setTouchBlocked(true);
					}	
		}
		else{
			applyDamage(1,kind);
		}
		
	}

	public void handleDrag(int[] touchData, int kind,float scaleValue) {
		// Hits only targets within 0.2 of the source scale; a source at 0.5 reaches scales from
		// 0.3 to 0.7.
		if (scaleValue>=scale-0.2&&scaleValue<=scale+0.2){
			if (GameUtil.PathBuilder.intersects(touchData[0] - touchData[2]/2,touchData[1] - touchData[3]/2,touchData[2],touchData[3],							
					 hitBoxes[0][0]-hitBoxes[0][2]/2,hitBoxes[0][1]-hitBoxes[0][3]/2,hitBoxes[0][2],hitBoxes[0][3])){							
						applyDamage(-2,kind);
						}		
		}
		
	}

	/**
	 * Tests against the body box only; touched stays set until setTouched clears it.
	 */
	public boolean hitTest(int[] pointer) {
		 boolean result=false;
			if (GameUtil.PathBuilder.intersects(pointer[0] - pointer[2]/2,pointer[1] - pointer[3]/2,pointer[2],pointer[3],							
				 hitBoxes[0][0]-hitBoxes[0][2]/2,hitBoxes[0][1]-hitBoxes[0][3]/2,hitBoxes[0][2],hitBoxes[0][3])){	
						touched=true;
						result=true;
						}		
			
		return result;
	}

	public boolean isDone() {
		
		return done;
	}

	public boolean isTouched() {
		return touched;
	}
}
