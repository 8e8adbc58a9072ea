package com.jalnotia.bftool.font;

import android.graphics.Bitmap;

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
     * Only the first three entries of each key are compared, so both keys need at least three
     * elements.
     */
    public boolean matches(int bitmapIndex, int[] keyA, int[] keyB) {
        return (this.bitmapIndex == bitmapIndex) && (this.keyA[0] == keyA[0]) && (this.keyA[1] == keyA[1]) && (this.keyA[2] == keyA[2]) && (this.keyB[0] == keyB[0]) && (this.keyB[1] == keyB[1]) && (this.keyB[2] == keyB[2]);
    }
}
