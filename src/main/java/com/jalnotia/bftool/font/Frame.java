/*
 * Keeps a rendered Bitmap together with the render mode and the two int keys it was made from, so
 * a later lookup can find it by calling matches with the same inputs.
 */
package com.jalnotia.bftool.font;

import android.graphics.Bitmap;

import java.util.Arrays;

class Frame {

    final BitmapFont owner;
    private int renderMode;
    private Bitmap bitmap;
    private int[] keyA;
    private int[] keyB;

    public Frame(BitmapFont fontRenderer, int renderMode, Bitmap image, int[] keyA, int[] keyB) {
        this.owner = fontRenderer;
        this.renderMode = renderMode;
        this.bitmap = image;
        this.keyA = keyA;
        this.keyB = keyB;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Both keys are compared whole.
     */
    public boolean matches(int renderMode, int[] keyA, int[] keyB) {
        // Arrays.equals compares length and each element in turn, and two null keys also count as
        // equal.
        return (this.renderMode == renderMode) && Arrays.equals(this.keyA, keyA) && Arrays.equals(this.keyB, keyB);
    }
}
