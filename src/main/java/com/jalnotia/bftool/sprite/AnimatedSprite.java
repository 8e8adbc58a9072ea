/*
 * Draws a multi-part animation frame from tables in SpriteLoader.instance and steps frames on a
 * millisecond timer. Each render call runs applyPosition, which copies the target left/top into
 * the right/bottom draw point, then updateState, then drawFrame, then advanceFrame.
 * SpriteLoader.load must have filled frames for groupIndex, and playing must be true, before
 * anything is drawn or advanced.
 */
package com.jalnotia.bftool.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.shape.Bounds;

public abstract class AnimatedSprite extends Bounds {

    private int[][][] animFrames;
    public int frameDelay;
    public int animStride = 4;
    private int stateIndex;
    public int stateKey;
    public boolean playing;
    public int baseIndex;
    private long lastFrameTime;
    private int lastStateKey;
    private int lastFrameIndex;
    public boolean finished;
    public int animIndex;
    public int groupIndex;
    public int frameIndex;
    public int loopsLeft;
    public int nextAnim;
    public boolean changed;
    public int phase;

    public AnimatedSprite() {
        frameDelay = 50;
        phase = 0;
    }

    /**
     * The state row is baseIndex + animIndex * animStride, so baseIndex 1, animIndex 2 and stride
     * 4 select row 9.
     */
    private void updateState() {
        animFrames = SpriteLoader.instance.frames[groupIndex];
        stateKey = computeState();
        stateIndex = stateKey;
    }

    public void setTargetX(int x) {
        this.left = x;
    }

    /**
     * frameIndex restarts only when the animation id changes, so calling again with the same id
     * keeps the playback position and only resets the loop count.
     */
    public void setAnimation(int animId, int loops) {
        if (animIndex != animId) {
            animIndex = animId;
            frameIndex = 0;
        }
        loopsLeft = loops;
    }

    public void drawFrame(Canvas g, Paint p) {
        if (!playing) {
            return;
        }

        // each part is stored as (offset index, dx, dy)
        for (int i = 0; i < animFrames[stateIndex][frameIndex].length; i += 3) {
            // The first value of a triple indexes frameOffsets, whose [0] picks the bitmap and
            // whose [1] is passed as drawCentered's last argument; dx and dy are added to the
            // right/bottom point.
            GameUtil.Painter.drawCentered(g, p, SpriteLoader.instance.bitmaps[SpriteLoader.instance.frameOffsets[animFrames[stateIndex][frameIndex][i]][0]], right + animFrames[stateIndex][frameIndex][i + 1], bottom + animFrames[stateIndex][frameIndex][i + 2], 0, SpriteLoader.instance.frameOffsets[animFrames[stateIndex][frameIndex][i]][1]);
        }
    }

    public void setTargetY(int y) {
        this.top = y;
    }

    public void setTarget(int x, int y) {
        setTargetX(x);
        setTargetY(y);
    }

    public void render(Canvas g, Paint p) {
        applyPosition();
        updateState();
        drawFrame(g, p);
        advanceFrame();
    }

    public void applyPosition() {
        this.right = this.left;
        this.bottom = this.top;
    }

    public void advanceFrame() {
        if (!playing) {
            return;
        }

        finished = false;
        // At most one frame step happens per call, however much time has passed since the last
        // step.
        if (GameUtil.now() - lastFrameTime >= (frameDelay)) {
            lastFrameTime = GameUtil.now();
            frameIndex++;

            // finished is cleared on every playing call, so it is true only for the call that
            // steps onto the last frame of the final loop, for example frameIndex 3 of a 4-frame
            // row.
            if (frameIndex == animFrames[stateIndex].length - 1 && loopsLeft == 1) {
                finished = true;
            }

            // Loops are counted only when nextAnim differs from animIndex; once they run out,
            // animIndex switches directly and loopsLeft keeps its spent value.
            if (frameIndex >= animFrames[stateIndex].length) {
                frameIndex = 0;
                if (nextAnim != animIndex) {
                    loopsLeft--;
                    if (loopsLeft <= 0)
                        animIndex = nextAnim;
                }
            }
        }

        // changed is true only when the state or frame differs from the pair recorded at the last
        // change.
        if ((lastStateKey == stateKey) && (lastFrameIndex == frameIndex)) {
            changed = false;
        } else {
            lastStateKey = stateKey;
            lastFrameIndex = frameIndex;
            changed = true;
        }
    }

    public int computeState() {
        return baseIndex + (animIndex * animStride);
    }
}
