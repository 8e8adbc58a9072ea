/*
 * Animates one effect in a mode chosen by kind. For kinds other than 13, a pairH sprite travels
 * along a built path from (area[0], area[1]) to (area[2], area[3]), shrinking as it nears the
 * target; if the scene's effectManager hit-tests that point, it then plays frames of bitmap 499
 * and activates the kind. Kind 13 drops bitmap 500 onto the target, flashes the scene, notifies
 * the boardManager and plays bitmap 501. draw updates and then paints, once per frame, until
 * isFinished is true.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.areas.ResourceTables;
import com.bf.areas.GeometryHelper;
import com.bf.canvas.GameScene;

public class RiseEffectAlt {
   private  int phase;
   private  int pathIndex;
   private  int[][] path;
   private  int velocity;
   private  int acceleration;
   private  int timer;
   private  int frame;
   private  int dropPhase;
   private  int dropVelocity;
   private  int gravity;
   private  int dropTimer;
   private  int dropFrame;
   private  boolean finished;
   private  boolean chainNext;
    private int[] bounds = new int[4];
    private int[] area = new int[4];
    /**
     * Index 0 is the start-to-target distance and index 1 the current one; their ratio scales the
     * travelling sprite.
     */
    private int[] scaleValues = new int[2];
   private  int kind;
    
    public RiseEffectAlt(int[] area, int type) {
        // The array is stored, not copied, and read later; indexes 2 and 3 give the target in both
        // modes.
        this.area = area;
        this.kind = type;
        initialize();
    }
    
    
    private void initialize() {
        if (this.kind != 13) {
            // Decided once here: the hit test at the target point chooses between ending at the
            // target and going on to the second phase.
            this.chainNext = ((GameScene)BFFAActivity.instance.gameScene).effectManager.hitTest(new int[]{this.area[2], this.area[3], 1, 1});
            this.phase = 0;
            this.pathIndex = 0;
            this.path = GameUtil.PathBuilder.buildPath(this.area[0], this.area[1], this.area[2], this.area[3]);
            this.bounds[0] = this.path[this.pathIndex][0];
            this.bounds[1] = this.path[this.pathIndex][1];
            this.bounds[2] = 130;
            this.bounds[3] = 40;
            this.velocity = 1;
            this.acceleration = 2;
            this.frame = 0;
            this.timer = 0;
            // Both start equal, so the sprite first draws at full size; the start must differ from
            // the target, because index 0 becomes a divisor in drawCard.
            scaleValues[0] = (scaleValues[1] = distanceToTarget());
        }else {
            // kind 13 drops from above the screen instead of following a path
            this.dropPhase = 0;
            this.bounds[0] = this.area[2];
            this.bounds[1] = (-BitmapCache.getBitmap(500).getHeight() / 2);
            this.bounds[2] = 800;
            this.bounds[3] = 480;
            this.dropVelocity = 10;
            this.gravity = 10;
            this.dropFrame = 0;
            this.dropTimer = 0;
        }
    }

    
    private int distanceToTarget() {
        return GeometryHelper.distance(this.bounds[0], this.bounds[1], this.area[2], this.area[3]);
    }
    
    public void update() {
        switch (this.phase) {
            case 0:
                // velocity runs 1, 3, 5 and so on, so pathIndex reaches k squared after k calls; a
                // 50-point path ends on the seventh call, at index 49.
                this.pathIndex += this.velocity;
                this.velocity += this.acceleration;
                if (this.pathIndex >= this.path.length - 1) {
                    this.pathIndex = (this.path.length - 1);
                    if (this.chainNext) {
                        this.phase++;
                    }else {
                        this.finished = true;
                    }
                }
                this.bounds[0] = this.path[this.pathIndex][0];
                this.bounds[1] = this.path[this.pathIndex][1];
                scaleValues[1] = distanceToTarget();
                break;
            case 1:
                this.timer++;
                if (this.timer == 2) {
                    ((GameScene)BFFAActivity.instance.gameScene).effectManager.activate(this.kind);
                }
                if (this.timer >= 12) {
                    this.timer = 0;
                    this.phase++;
                    this.finished = true;
                }
                // The kind is activated on the second call of this phase; as the timer climbs to
                // 11 the frame goes 0 to 3, and on the twelfth call the phase becomes 2 and
                // nothing more is drawn.
                this.frame = (this.timer / 3);
                break;
            default:
                break;
        }
    }
    
    public void draw(Canvas canvas, Paint paint) {
        if (this.kind != 13) {
            update();
            drawCard(canvas, paint);
        }else {
            updateDrop();
            drawDrop(canvas, paint);
        }
        drawOverlay(canvas, paint);
    }
    
    public void updateDrop() {
        switch (this.dropPhase) {
            case 0:
                // dropVelocity grows by 10 each call, so after k calls the drop has moved 5k(k+1);
                // with a 100-pixel bitmap and a target y of 400, it starts at -50 and lands on the
                // ninth call.
                this.bounds[1] += this.dropVelocity;
                this.dropVelocity += this.gravity;
                if (this.bounds[1] >= this.area[3] - BitmapCache.getBitmap(500).getHeight() / 2) {
                    this.dropPhase++;
                    // The landing snaps to the target y itself, not to the threshold half a bitmap
                    // above it.
                    this.bounds[1] = this.area[3];
                    BFFAActivity.instance.gameScene.startFlash(1);
                }
                break;
            case 1:
                this.dropTimer++;
                // The boardManager is notified once, on the first call after landing.
                if (this.dropTimer == 1) {
                    ((GameScene)BFFAActivity.instance.gameScene).boardManager.notifyHit();
                }
                if (this.dropTimer >= 9) {
                    this.dropTimer = 0;
                    this.dropPhase++;
                    this.finished = true;
                }
                // dropTimer 1 to 8 gives frames 0 to 2; at 9 the phase moves on and drawDrop
                // paints nothing more.
                this.dropFrame = (this.dropTimer / 3);
                break;
            default:
                break;
        }
        
    }
    
    public void drawCard(Canvas canvas, Paint paint) {
        switch (this.phase) {
            case 0: {
                // kind - 11 must be a valid index into pairH; the bitmap is scaled by current over
                // start distance, so a current distance of 60 against a start of 120 gives half
                // size.
                int width = BitmapCache.getBitmap(ResourceTables.pairH[this.kind - 11]).getWidth() *  scaleValues[1] / scaleValues[0];
                int height = BitmapCache.getBitmap(ResourceTables.pairH[this.kind - 11]).getHeight() * scaleValues[1] / scaleValues[0];
                GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(ResourceTables.pairH[this.kind - 11]), this.bounds[0] - width / 2, this.bounds[1] - height / 2, width, height);
                break;
            }
            case 1:
                GameUtil.Painter.drawFrame(canvas, paint, BitmapCache.getBitmap(499), this.bounds[0], this.bounds[1], this.frame, 4, 0);
                break;
            default:
                break;
        }
    }
    
    public void drawDrop(Canvas canvas, Paint paint) {
        switch (this.dropPhase) {
            case 0:
                GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(500), this.bounds[0], this.bounds[1], 0);
                break;
            case 1:
                GameUtil.Painter.drawFrame(canvas, paint, BitmapCache.getBitmap(501), this.bounds[0], this.bounds[1], this.dropFrame, 3, 0);
                break;
            default:
                break;
        }
    }
    
    public boolean isFinished() {
        return this.finished;
    }
    public void drawOverlay(Canvas canvas, Paint paint) {

    }
}
