/*
 * Plays a frame sequence of bitmap 495 whose frame numbers come from LevelData.levelCounts[index],
 * drawn at a point given by the caller and shifted by LevelData.cannonOffsets[index]. start sets
 * the row, then each draw call advances and draws while active is 1.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.areas.LevelData;

public class SpriteAnimationAlt {
   private  int active;
   private  int index;
   private  int frame;
   private  int frameCount;
   private  int tick;
   private  int ticksPerFrame;
   private void reset() {
        this.frame = 0;
        this.tick = 0;
        this.frameCount = LevelData.levelCounts[this.index].length;
        if (this.frameCount == 1) {
            this.ticksPerFrame = 1;
        }else {
            this.ticksPerFrame = 1;
        }
    }
    
    private void setState(int index, int active) {
        this.active = active;
        this.index = index;
    }
    
    public void advance() {
        // Because advance runs before drawing, n entries last 2n draw calls: the first entry shows
        // once, later entries twice, and the last again on the call that clears active.
        if (this.tick < this.ticksPerFrame) {
            this.tick++;
        }else {
            this.tick = 0;
            if (this.frame < this.frameCount - 1) {
                this.frame++;
            }else {
                this.active = 0;
            }
        }
    }
    
    public void start(int index, int active) {
        setState(index, active);
        reset();
    }
    
    public void draw(Canvas canvas, Paint paint, int x, int y) {
        if (this.active == 1) {
            advance();
            drawFrame(canvas, paint, x, y);
        }
    }
    
    public void drawFrame(Canvas canvas, Paint paint, int x, int y) {
        // The table value, not the counter, picks which frame is drawn.
        GameUtil.Painter.drawFrame(canvas, paint, BitmapCache.getBitmap(495), x + LevelData.cannonOffsets[this.index][0], y + LevelData.cannonOffsets[this.index][1], LevelData.levelCounts[this.index][this.frame], 3, 0);
    }
}
