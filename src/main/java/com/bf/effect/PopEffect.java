/*
 * Plays a short rotated sprite of bitmap 480 at a point, placed and turned by
 * LevelData.shapeVariants[index], whose entries hold an x offset, a y offset and an angle. start
 * picks the variants, then each draw call advances a tick counter and draws while active is 1.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.areas.LevelData;

public class PopEffect {
   private  int active;
   private  int index;
   private  int angle;
   private  int frameIndex;
   private  int frameCount;
   private  int tick;
   private  int ticksPerFrame;
    private int[] position = new int[2];
   private void reset() {
        this.angle = 0;
        this.tick = 0;
        // Rows 0 to 3, 5, 6 and 10 show one randomly chosen variant for four draw calls; rows 7 to
        // 9 step through every variant in order, lasting 2n calls for n variants; any other row
        // keeps the frame fields left by the previous start.
        switch (this.index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 10:
                this.frameIndex = GameUtil.randomBelow(LevelData.shapeVariants[this.index].length);
                this.frameCount = 1;
                this.angle = LevelData.shapeVariants[this.index][this.frameIndex][2];
                this.ticksPerFrame = 3;
                break;
            case 7:
            case 8:
            case 9:
                this.frameIndex = 0;
                this.frameCount = LevelData.shapeVariants[this.index].length;
                this.angle = LevelData.shapeVariants[this.index][this.frameIndex][2];
                this.ticksPerFrame = 1;
                break;
            default:
                break;
        }
    }
    
    private void setState(int x, int y, int index, int active) {
        this.active = active;
        this.position[0] = x;
        this.position[1] = y;
        this.index = index;
    }
    
    public void advance() {
        // A frame step happens only after ticksPerFrame plain calls, so each step takes
        // ticksPerFrame + 1 calls; the angle is refreshed from the current variant before the
        // index moves on.
        if (this.tick < this.ticksPerFrame) {
            this.tick++;
        }else {
            this.tick = 0;
            this.angle = LevelData.shapeVariants[this.index][this.frameIndex][2];
            if (this.frameIndex < this.frameCount - 1) {
                this.frameIndex++;
            }else {
                // Past the last variant the effect stops, though draw still renders on this
                // closing call.
                this.active = 0;
            }
        }
    }
    
    public void start(int x, int y, int index, int active) {
        setState(x, y, index, active);
        reset();
    }
    
    public void draw(Canvas canvas, Paint paint) {
        if (this.active == 1) {
            advance();
            drawFrame(canvas, paint);
        }
    }
    
    public void drawFrame(Canvas canvas, Paint paint) {
        GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(480), BitmapCache.getBitmap(480).getWidth() / 2, BitmapCache.getBitmap(480).getHeight() / 2, this.angle, this.position[0] + LevelData.shapeVariants[this.index][this.frameIndex][0], this.position[1] + LevelData.shapeVariants[this.index][this.frameIndex][1]);
    }
}
