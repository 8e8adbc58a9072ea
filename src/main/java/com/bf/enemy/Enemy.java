/*
 * Moves one enemy sprite down a lane from the start line toward the end line, growing it with the
 * distance covered, then has it attack on a timer until its hit points run out. The constructor
 * fixes type, lane, speed, path, scale and hit points. Each frame the owner calls updateState,
 * which refreshes scale and hit boxes, steps the state machine and picks an animation, and then
 * calls draw. Touch, drag and fire input all end in damage, which either stuns the enemy or starts
 * its death, and isFinished turns true once a death animation completes.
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
import com.bf.gamemenu.GameScreen;

public class Enemy extends AnimatedSprite {
    
    /**
     * Shared by every instance and refilled from LevelData.gatePositions whenever an Enemy is
     * built. Rows 0 and 1 span the start line in x, rows 2 and 3 the end line, and the y of rows 0
     * and 2 sets the endpoint heights.
     */
    public static int[][] bounds = new int[4][2];
    private int type;
    /**
     * Row 0 is the start point and row 1 the end point, each as x, y.
     */
    private int[][] endpoints = new int[2][2];
    private int speed;
    /**
     * Points from buildPath; pathIndex picks the one currently set as the sprite's target.
     */
    private int[][] path;
    private int pathIndex;
    private float scale;
    private int lane;
    private boolean done;
    private boolean selected;
    private int hitLevel;
    private Matrix matrix = new Matrix();
    /**
     * Two boxes in scaled screen coordinates, each as centre x, centre y, width, height. Box 0 is
     * the body, used for most hits and to place the health bar; hits on box 1 count as headshots.
     */
    private int[][] hitBoxes = new int[2][4];
    private int maxHp;
    private int hp;
    private int stateTimer;
    private int stateDuration;
    private int pickIndex;
    private int nextState;
    /**
     * 0 and 1 walk (animations 0 and 6), 2 is a hit stun, 3 attacks, 4 is dying, 5 waits between
     * attacks.
     */
    private int state;
    private int hitTimer;
    private int hitDuration;
    /**
     * Counts drawHealthBar calls while flashing; at flashLimit (20) the bar hides again.
     */
    private int flashCount;
    private int flashLimit;
    private boolean flashing;
    /**
     * Sum of speed over walking frames, which advance divides into pathIndex; a stun pauses it
     * without losing distance.
     */
    private int progress;
	
    /**
     * computePath must run before computeScale, which measures from the endpoints it sets.
     */
    public Enemy(int type, int lane) {
        init(type, lane);
        setupMovement();
        computePath();
        computeScale();
        resetTimers();
        resetFlash(false);
        selected = false;
    }

    /**
     * Shows or hides the health bar and restarts its 20-draw countdown.
     */
    private void resetFlash(boolean value) {
        flashing = value;
        flashCount = 0;
        flashLimit = 20;
    }

    private void playAnim(int anim) {
        setAnimation(anim, 1);
    }

    private void init(int type, int lane) {
        this.type = type;
        this.lane = lane;
        groupIndex = type;
        frameDelay = 40;
        animIndex = 0;
        animStride = 1;
        nextAnim = animIndex;
        playing = true;
    }

    private void drawHealthBar(Canvas canvas, Paint paint) {
        // The bar shows only while flashing, which setState(2) turns on after a non-lethal hit.
        if (flashing) {
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(224),
                    hitBoxes[0][0], hitBoxes[0][1] - hitBoxes[0][3] / 2, 2);
            int width = BitmapCache.getBitmap(225).getWidth();
            int height = BitmapCache.getBitmap(225).getHeight();
            canvas.save();
            // The clip spans the bar image's height just above the body box's top edge. Its width
            // is width*hp/maxHp, multiplied first so integer division keeps precision: a 60-pixel
            // bar at 30 of 100 hp shows 60*30/100 = 18 pixels.
            int clipX = hitBoxes[0][0] - width / 2;
            int clipY = hitBoxes[0][1] - hitBoxes[0][3] / 2 - height;
            // only the remaining share of the bar is drawn
            canvas.clipRect(clipX, clipY, width * hp / maxHp + clipX,
                    hitBoxes[0][1] - hitBoxes[0][3] / 2);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(225), hitBoxes[0][0],
                    hitBoxes[0][1] - hitBoxes[0][3] / 2, 2);
            // restore drops the clip so later drawing on this canvas is not cut to the bar.
            canvas.restore();
            flashCount++;
            if (flashCount >= flashLimit) {
                flashing = false;
            }
        }
    }

    /**
     * Only state 2 has a side effect, starting the health-bar flash. advance sets states 3 and 5
     * by direct assignment, so those skip this switch.
     */
    private void setState(int newState) {
        this.state = newState;
        switch (state) {
            case 2:
                resetFlash(true);
                break;
            default:
                break;
        }
    }

    /**
     * Types 4 and 9 start in a random state from randomBelow(2), with a speed floor of 8 instead
     * of rangeLimits[type][0]. All other types start walking in state 0.
     */
    private void setupMovement() {
        nextState = 0;
        if (type == 4 || type == 9) {
            setState(GameUtil.randomBelow(2));
            speed = GameUtil.randomBetween(8, LevelData.rangeLimits[type][1]);
        } else {
            setState(0);
            speed = GameUtil.randomBetween(LevelData.rangeLimits[type][0], LevelData.rangeLimits[type][1]);
        }
    }

    private void computePath() {
        // Each new Enemy overwrites the shared bounds before using them.
        for (int i = 0; i < bounds.length; i++) {
            for (int j = 0; j < bounds[i].length; j++) {
                bounds[i][j] = LevelData.gatePositions[i][j];
            }
        }
        if (type != 10) {
            // pick a random x inside this lane's quarter at the start and end lines
            endpoints[0][0] = GameUtil.randomBetween(bounds[0][0] + 3 + lane * (bounds[1][0] - bounds[0][0]) / 4, bounds[0][0] - 3 + (lane + 1) * (bounds[1][0] - bounds[0][0]) / 4);
            // The end line uses the same rule. With x from 100 to 500 each quarter is 100 wide, so
            // lane 1 draws from 203 to 297; the 3-pixel margins keep neighbouring lanes apart.
            endpoints[1][0] = GameUtil.randomBetween(bounds[2][0] + 3 + lane * (bounds[3][0] - bounds[2][0]) / 4, bounds[2][0] - 3 + (lane + 1) * (bounds[3][0] - bounds[2][0]) / 4);
        } else {
            // Type 10 ignores its lane and walks straight along x = 384.
            endpoints[0][0] = 384;
            endpoints[1][0] = 384;
        }
        endpoints[0][1] = bounds[0][1];
        endpoints[1][1] = bounds[2][1];
        pathIndex = 0;
        progress = 0;
        path = GameUtil.PathBuilder.buildPath(endpoints[0][0], endpoints[0][1], endpoints[1][0], endpoints[1][1]);
        // Aims the sprite at the first path point; advance moves the target on from here.
        setTarget(path[pathIndex][0], path[pathIndex][1]);
    }

    private void computeScale() {
        // scale grows with the distance covered along the path, at least 0.2
        scale = (float) GeometryHelper.instance.distance(endpoints[0][0], endpoints[0][1], left, top) / GeometryHelper.instance.distance(endpoints[0][0], endpoints[0][1], endpoints[1][0], endpoints[1][1]);
        // Example: 300 of 1000 units covered gives 0.3. Near the start the ratio is raised to 0.2,
        // so a new enemy is never drawn or hit-tested at near-zero size.
        if (scale < 0.2) {
            scale = 0.2f;
        }
        // Both the offset from left/top and the size shrink by the same scale, so at 0.5 an offset
        // of 40 becomes 20 pixels.
        for (int i = 0; i < 2; i++) {
            hitBoxes[i][0] = (int) (left + LevelData.hitBoxesA[type][i][0] * scale);
            hitBoxes[i][1] = (int) (top + LevelData.hitBoxesA[type][i][1] * scale);
            hitBoxes[i][2] = (int) (LevelData.hitBoxesA[type][i][2] * scale);
            hitBoxes[i][3] = (int) (LevelData.hitBoxesA[type][i][3] * scale);
        }
    }

    private void resetTimers() {
        stateTimer = 0;
        stateDuration = LevelData.durations[type];
        pickIndex = 0;
        // hp starts equal to maxHp, which drawHealthBar divides by.
        maxHp = hp = LevelData.enemyHp[type];
        done = false;
        hitLevel = 0;
        hitTimer = 0;
        hitDuration = LevelData.hitDurations[type];
    }

    private void advance() {
        switch (state) {
            case 0:
            case 1:
                progress += speed;
                // The divisor (60 - level) / 2 shrinks as the level rises: 30 at level 0, 25 at
                // level 10, 15 at level 29. With speed 12 at level 10, five frames give progress
                // 60 and pathIndex 2.
                pathIndex = progress / ((30 - getLevel() + 30) / 2);
                // Reaching the last point clamps the index and switches straight to attacking.
                if (pathIndex >= path.length - 1) {
                    pathIndex = path.length - 1;
                    state = 3;
                }
                setTarget(path[pathIndex][0], path[pathIndex][1]);
                break;
            case 2:
                // The stun lasts hitDuration frames, and damage saved the prior state in
                // nextState. Only walking states are restored, so a hit during an attack returns
                // to state 0; because progress is still past the end, the next step sets state 3
                // again.
                hitTimer++;
                if (hitTimer >= hitDuration) {
                    hitTimer = 0;
                    if (nextState == 0 || nextState == 1) {
                        state = nextState;
                    } else {
                        state = 0;
                    }
                }
                break;
            case 3:
                // Waits on the inherited finished flag before the attack lands.
                if (finished) {
                    // pickIndex picks the animation for the next attack: 0 (animation 1) for most
                    // types, and for type 10 a randomBelow(2) choice between 0 and 1 (animation
                    // 6).
                    if (type != 10) {
                        pickIndex = 0;
                    } else {
                        pickIndex = GameUtil.randomBelow(2);
                    }
                    AudioPlayer.instance.playSound(SoundIds.attack);
                    BFFAActivity.instance.gameScene.startFade(1);
                    BFFAActivity.instance.gameScene.takeDamage(LevelData.attackDamages[type]);

                    // State 5 waits stateDuration frames and then loops back to 3, so an enemy at
                    // the end keeps attacking until it is killed.
                    state = 5;
                }
                break;
            case 4:
                // Only the three death animations started by damage can end the enemy;
                // WaveController removes it once done is set.
                if (animIndex == 3 || animIndex == 4 || animIndex == 5) {
                    if (finished) {
                        done = true;
                    }
                }
                break;
            case 5:
                if (stateTimer >= stateDuration) {
                    if (finished) {
                        stateTimer = 0;
                        state = 3;
                    }
                } else {
                    stateTimer++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * States 2 and 4 change nothing here because damage already started the hit or death
     * animation.
     */
    private void updateAnimation() {
        switch (state) {
            case 0:
            case 5:
                playAnim(0);
                return;
            case 1:
                playAnim(6);
                return;
            case 2:
            default:
                return;
            case 3:
                switch (pickIndex) {
                    case 0:
                        playAnim(1);
                        return;
                    case 1:
                        playAnim(6);
                        return;
                    default:
                        return;
                }
        }
    }

    private int getLevel() {
        return BFFAActivity.instance.gameScene.getLevel();
    }

    /**
     * Scale and hit boxes are recomputed from the position as it stands before this step's
     * advance.
     */
    public void updateState() {
        computeScale();
        advance();
        updateAnimation();
    }

    /**
     * Only an enemy marked by hitTest reacts. It takes the fixed damage in column 2, raises the
     * screen effects' touch block, and passes a 150 by 150 area centred on its body, together with
     * its scale, to the effects' dispatchDrag.
     */
    public void fire(int source) {
        if (selected) {
            damage(-2, source);
            ((GameScreen) BFFAActivity.instance.gameScene).effects.setTouchBlocked(true);
             ((GameScreen) BFFAActivity.instance.gameScene).effects.dispatchDrag(new int[]{hitBoxes[0][0], hitBoxes[0][1], 150, 150}, source, scale);
        }
    }

    /**
     * hitLevel buckets the current scale: up to 0.2 is 0, up to 0.6 is 1, above that 2; it picks
     * the damageTable column. A dying enemy takes no more damage.
     */
    public void damage(int damageType, int source) {
        if (state == 4)
            return;
        if (scale <= 0.2f) {
            hitLevel = 0;
        } else if (scale <= 0.6) {
            hitLevel = 1;
        } else {
            hitLevel = 2;
        }
        switch (damageType) {
            case -2:
                // -2 ignores both hitLevel and type.
                hp -= LevelData.damageTable[source][2];
                break;
            case -1:
                // Type 10 takes headshot damage without its damageFactors multiplier.
                if (type != 10) {
                    hp -= LevelData.damageTable[source][hitLevel] * LevelData.damageFactors[type];
                } else {
                    hp -= LevelData.damageTable[source][hitLevel];
                }
                break;
            case 1:
                hp -= LevelData.damageTable[source][hitLevel] * LevelData.damageFactors[type];
                break;
            // Other damage types deal nothing but still stun the enemy below.
            default:
                break;
        }

        // On death the scene receives killScores[type] through onPauseWithValue, and hp is held at
        // 0 for the bar. The death animation is 5 for headshots, 4 for sources 11 and up, and 3
        // otherwise.
        if (hp <= 0) {
            BFFAActivity.instance.gameScene.onPauseWithValue(LevelData.killScores[type]);
            hp = 0;
            if (damageType == -1) {
                playAnim(5);
                AudioPlayer.instance.playSound(SoundIds.headshot);
                BFFAActivity.instance.gameScene.countHeadshot();
            } else if (source >= 11) {
                playAnim(4);
            } else {
                playAnim(3);
            }
            setState(4);
            return;
        }
        // If the enemy is already stunned, nextState becomes 2, which advance maps back to 0.
        nextState = state;
        setState(2);
        playAnim(2);
    }

    public void draw(Canvas canvas, Paint paint) {
        // The scale about (left, top) applies only to the sprite. The matrix goes back to identity
        // before the health bar, because hitBoxes already hold scaled screen coordinates.
        matrix.setScale(scale, scale, left, top);
        canvas.setMatrix(matrix);
        render(canvas, paint);
        matrix.setScale(1.0f, 1.0f);
        canvas.setMatrix(matrix);
        drawHealthBar(canvas, paint);
    }
    
    public void setSelected(boolean value) {
        selected = value;
    }

    /**
     * Touch data is centre x, centre y, width, height, converted to a corner box for intersects.
     * Source 13 hits the body wherever the touch lands. Other sources try the headshot box first
     * (skipped for type 5) and then the body, and any hit raises the effects touch block.
     */
    public void handleTouch(int[] touchData, int source) {
        if (state != 4) {
            if (source == 13) {
                damage(1, source);
             } else if (type != 5 && GameUtil.PathBuilder.intersects(touchData[0] - touchData[2] / 2, touchData[1] - touchData[3] / 2, touchData[2], touchData[3], hitBoxes[1][0] - hitBoxes[1][2] / 2, hitBoxes[1][1] - hitBoxes[1][3] / 2, hitBoxes[1][2], hitBoxes[1][3])) {
                damage(-1, source);
                ((GameScreen) BFFAActivity.instance.gameScene).effects.setTouchBlocked(true);
             } else if (GameUtil.PathBuilder.intersects(touchData[0] - touchData[2] / 2, touchData[1] - touchData[3] / 2, touchData[2], touchData[3], hitBoxes[0][0] - hitBoxes[0][2] / 2, hitBoxes[0][1] - hitBoxes[0][3] / 2, hitBoxes[0][2], hitBoxes[0][3])) {
                damage(1, source);
                ((GameScreen) BFFAActivity.instance.gameScene).effects.setTouchBlocked(true);
             }
        }
    }
	
    /**
     * Hits only enemies whose scale is within 0.2 of the caller's: a scaleValue of 0.5 reaches
     * scales 0.3 to 0.7.
     */
    public void handleDrag(int[] touchData, int source, float scaleValue) {
        if (scaleValue >= scale - 0.2 && scaleValue <= scale + 0.2 && GameUtil.PathBuilder.intersects(touchData[0] - touchData[2] / 2, touchData[1] - touchData[3] / 2, touchData[2], touchData[3], hitBoxes[0][0] - hitBoxes[0][2] / 2, hitBoxes[0][1] - hitBoxes[0][3] / 2, hitBoxes[0][2], hitBoxes[0][3])) {
            damage(-2, source);
         }
    }
    
    /**
     * Sets selected on a body hit but never clears it; WaveController.dispatchDrag resets it
     * through setSelected(false).
     */
    public boolean hitTest(int[] pointer) {
        boolean hit = false;
        if (GameUtil.PathBuilder.intersects(pointer[0] - pointer[2] / 2, pointer[1] - pointer[3] / 2, pointer[2], pointer[3], hitBoxes[0][0] - hitBoxes[0][2] / 2, hitBoxes[0][1] - hitBoxes[0][3] / 2, hitBoxes[0][2], hitBoxes[0][3])) {
            selected = true;
            hit = true;
        }
        return hit;
    }
    
    public boolean isFinished() {
        return done;
    }
	
    public boolean isSelected() {
        return selected;
    }

}
