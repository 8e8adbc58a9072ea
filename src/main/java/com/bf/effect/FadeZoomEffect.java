/*
 * Draws bitmap 70 centred on a fixed point, growing and fading one step per draw call until
 * isFinished turns true.
 */
package com.bf.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.image.BitmapCache;

public class FadeZoomEffect {
    private int[] position = new int[2];
   private  int growth;
   private  int alpha;
   private  boolean finished;
    
    public FadeZoomEffect(int x, int y) {
        this.position[0] = x;
        this.position[1] = y;
        this.growth = 0;
        this.alpha = 255;
        this.finished = false;
    }
    
    public void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(this.alpha);
        // Scale is growth tenths of the bitmap: zero size on the first call, full size on the
        // eleventh, and 1.6 times on the seventeenth, which is also the call that takes alpha from
        // 255 down to 0.
        int width = BitmapCache.getBitmap(70).getWidth() * this.growth / 10;
        int height = BitmapCache.getBitmap(70).getHeight() * this.growth / 10;
        GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(70), this.position[0] - width / 2, this.position[1] - height / 2, width, height);
        // Restores full opacity so the shared paint does not fade whatever is drawn with it next.
        paint.setAlpha(255);
        this.growth++;
        this.alpha -= 15;
        if (this.alpha <= 0) {
            this.alpha = 0;
            this.finished = true;
        }
    }
    
    public boolean isFinished() {
        return this.finished;
    }
}
