package com.jalnotia.bftool.font;

import android.graphics.Bitmap;

import java.util.Arrays;

class Frame {

    final BitmapFont owner;
    private int bitmapIndex;
    private Bitmap bitmap;
    private int[] keyA;
    private int[] keyB;

    public Frame(BitmapFont fontRenderer, int streamIndex, Bitmap image, int[] stampKey, int[] mirrorKey) {
        this.owner = fontRenderer;
        this.bitmapIndex = streamIndex;
        this.bitmap = image;
        this.keyA = stampKey;
        this.keyB = mirrorKey;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Both keys are compared whole.
     */
    public boolean matches(int bitmapIndex, int[] keyA, int[] keyB) {
        return (this.bitmapIndex == bitmapIndex) && Arrays.equals(this.keyA, keyA) && Arrays.equals(this.keyB, keyB);
    }
}
