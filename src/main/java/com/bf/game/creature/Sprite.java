/*
 * A per-kind aiming sprite: a screen point (screenPos) is kept inside bounds taken from the level
 * gates, and a draw position is derived from it through a per-kind weapon offset. update() clamps
 * the point, scales its size by height, copies the current ammo count from the game scene and
 * advances the idle or active animation. applyTouch() fires when ammo and cooldown allow: it
 * spends ammo in the scene, starts sounds, effects and animations, and moves to the active state
 * when ammo is empty. draw() paints the crosshair, effects, body and halo. The integer kind
 * selects every LevelData and ResourceTables row.
 */
package com.bf.game.creature;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.GameUtil;
import com.jalnotia.bftool.display.Layer;
import com.jalnotia.bftool.image.BitmapCache;
import com.bf.aaaz_qssst_blend.BFFAActivity;
import com.bf.areas.LevelData;
import com.bf.areas.ResourceTables;
import com.bf.audio.AudioPlayer;
import com.bf.audio.SoundIds;
import com.bf.effect.PopEffectAlt;
import com.bf.effect.RiseEffect;
import com.bf.effect.SpriteAnimation;
import com.bf.gamemenu.GameScreen;

import java.util.ArrayList;

/***************************************
 * 页面功能：精灵
 *
 * ****************************************/

public class Sprite {
    /**
     * Kind that alternates between a normal and a mirrored image on each trigger; its label is
     * also shifted by a different rule in drawLayers.
     */
    private static final int MIRRORED_KIND = 4;

    private int timer;
    private int labelX;
    private int labelY;
    /**
     * Shake state for kind 13: 0 is still, 1 moves the overlay left, 2 brings it back; the offset
     * runs from 0 to -48 in steps of 12.
     */
    private int shakeState;
    private int shakeOffset;
    /**
     * Local copy of the scene's ammo for the current kind; 0 sends applyTouch into the active
     * state instead of firing.
     */
    private int ammo;
    /**
     * Crosshair bounce: the radius grows from 4 to 20 and shrinks back, with the speed rising by 1
     * each step.
     */
    private int bounceState;
    private int bounceRadius;
    private int bounceSpeed;
    /**
     * Pivot subtracted from the draw position for the mirrored kind only; resetFields sets it to
     * 300 and 0.
     */
    private int pivotX;
    private int pivotY;
    /**
     * Trigger count for the mirrored kind; only its parity is read, to pick the orientation and
     * the label shift.
     */
    private int spinCount;
    private int pulseState;
    /**
     * Overlay scale in tenths for kind 11, cycling 10 down to 4 and back.
     */
    private int pulseSize;
    /**
     * 0 (STATE_IDLE) allows firing; 1 (STATE_ACTIVE) runs the halo countdown and ignores touches.
     */
    private int state;
    private int kind;
    /**
     * Jump for kinds with a nonzero hpBonuses entry: phase 1 rises and phase 2 falls, with the
     * offset used as both shift and rotation.
     */
    private int jumpPhase;
    private int jumpOffset;
    /**
     * Walk for kinds 7 to 9: walkFrame steps through LevelData.offsets up to its last row and back
     * to 0.
     */
    private int walkPhase;
    private int walkFrame;
    /**
     * Halo rotation, advanced 36 per update and wrapped at 360, so one turn takes 10 updates.
     */
    private int angle;
    private int pauseCounter;
    /**
     * Cooldown counted in applyTouch calls: a shot needs frameCounter to have reached frameLimit,
     * which comes from unitRadii[kind].
     */
    private int frameCounter;
    private int frameLimit;
    private boolean ready;

    private final int STATE_IDLE;
    private final int STATE_ACTIVE;
    /**
     * Draw position: screenPos minus weaponOffsetsA[kind], recomputed whenever screenPos or kind
     * changes.
     */
    private int[] position;
    private int[] screenPos;
    private int[] originalSize;
    /**
     * Four corner points copied from gatePositions: rows 0 and 2 give the y limits and rows 2 and
     * 3 the x limits.
     */
    private int[][] bounds;
    /**
     * Pending RiseEffect objects; onTrigger adds one only when the list is empty, so it never
     * holds more than one.
     */
    private ArrayList effects;
    private PopEffectAlt effectManager;
    private SpriteAnimation labelPainter;


    public Sprite() {
        STATE_IDLE = 0;
        STATE_ACTIVE = 1;
        position = new int[2];
        /**
         * <pre>精灵当前的位置[x,y]</pre>
         */
        screenPos = new int[4];
        /**
         * <pre>屏幕偏移[x,y,width,height]</pre>
         */
        originalSize = new int[2];
        // initBounds must run before reset(), because it sets kind to 0, and reset() reads
        // unitRadii[kind].
        bounds = new int[4][2];
        /**
         * <pre>原始大小[width,height]
         * 区域范围</pre>
         */
        effects = new ArrayList();
        /** 粒子效果 集合   **/
        effectManager = new PopEffectAlt();
        labelPainter = new SpriteAnimation();
        /** 初始化区域范围  **/
        initBounds();
        /** 重置状态 **/
        reset();
        /** 重置字段 **/
        resetFields();
        // The helpers start with active 0, and bounce state 0 is a state updateBounce leaves
        // alone, so the crosshair rests at radius 4.
        emitEffect(0);
        setLabel(0);
        startBounce(0);

    }

    private void emitEffect(int active) {
        effectManager.start(position[0], position[1], kind, active);
    }

    private void setLabel(int active) {
        labelPainter.start(kind, active);
    }

    /**
     * The mirrored kind, kind 13 and all other kinds take separate paths; other kinds draw the
     * rotating jump body or the walk-offset body, with kinds 11 and 12 adding an overlay while
     * ammo remains.
     */
    private void drawSprite(Canvas canvas, Paint paint) {
        if (kind == MIRRORED_KIND) {
            /** 按 spinCount 奇偶交替绘制正常与镜像旋转的图像 **/
            switch (spinCount % 2) {
                case 0:
                    // On an even spinCount the jump-rotated body is drawn and the bitmap is drawn
                    // again, rotated and shifted left and up by the pivot.
                    drawRotated(canvas, paint);
                    GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]), position[0] - pivotX, position[1] - pivotY, 0, 4);
                    break;
                case 1:
                    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]), position[0], position[1], 0);
                    // On an odd spinCount the angle becomes 360 minus the normal jump angle, and
                    // the mirrored copy is placed pivotX to the left of the normal centre.
                    GameUtil.Painter.drawMirroredRotatedAt(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]), 0, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getHeight(), 360 - jumpOffset * LevelData.flags[kind] / 4, position[0] + jumpOffset - pivotX + BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getWidth() / 2, position[1] + jumpOffset - pivotY + BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getHeight() / 2);
                    break;
            }
        } else {
            if (kind == 13) {
                GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]), position[0], position[1], 0);
                // The kind 13 overlay sits labelX and labelY from the body, plus the shake offset,
                // and the shake advances once per draw.
                GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(193), position[0] + labelX + shakeOffset, position[1] + labelY, 0);
                updateShake();
            } else {
                if ((kind == 11 || kind == 12) && ammo > 0) {
                    // After a trigger, kinds 11 and 12 hide their muzzle overlay for 10 drawn
                    // frames. The delay is counted in draw calls, not in update calls.
                    if (!ready) {
                        timer++;
                        if (timer >= 10) {
                            timer = 0;
                            ready = true;
                        }
                    }
                    if (ready) {
                        if (kind == 12) {
                            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(194), position[0] + LevelData.baseOffsets[kind - 11][0], position[1] + LevelData.baseOffsets[kind - 11][1], 0);
                        }
                        if (kind == 11) {
                            // Example: a 50-pixel-wide bitmap at pulseSize 4 draws 20 wide; half
                            // of that is subtracted so the scaling stays centred on the base
                            // offset.
                            int width = BitmapCache.getBitmap(196).getWidth() * pulseSize / 10;
                            int height = BitmapCache.getBitmap(196).getHeight() * pulseSize / 10;
                            GameUtil.Painter.drawScaled(canvas, paint, BitmapCache.getBitmap(196), position[0] + LevelData.baseOffsets[kind - 11][0] - width / 2, position[1] + LevelData.baseOffsets[kind - 11][1] - height / 2, width, height);
                            updatePulse();
                        }
                    }
                }
                if (LevelData.hpBonuses[kind] != 0) {
                    drawRotated(canvas, paint);
                } else {
                    GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]), position[0] + LevelData.offsets[walkFrame][0], position[1] + LevelData.offsets[walkFrame][1], 0);
                }
            }
        }
    }

    private void startBounce(int newState) {
        bounceState = newState;
        bounceRadius = 4;
        bounceSpeed = 1;
    }

    private void drawRotated(Canvas canvas, Paint paint) {
        // The angle value is jumpOffset * flags[kind] / 4, so jumpOffset 8 with flag 2 gives 4;
        // the centre also moves right and down by jumpOffset from the bitmap middle.
        GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(ResourceTables.fourteenE[kind]), BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getWidth(), BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getHeight(), jumpOffset * LevelData.flags[kind] / 4, position[0] + jumpOffset + BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getWidth() / 2, position[1] + jumpOffset + BitmapCache.getBitmap(ResourceTables.fourteenE[kind]).getHeight() / 2);
    }

    private int getCount(int index) {
        return BFFAActivity.instance.gameScene.getAmmo(index);
    }

    /**
     * Drawn only while active, centred horizontally on the canvas at y 50, with its second image
     * at y 120.
     */
    private void drawHalo(Canvas canvas, Paint paint) {
        if (state == STATE_ACTIVE) {
            GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(202), BitmapCache.getBitmap(202).getWidth() / 2, BitmapCache.getBitmap(202).getHeight() / 2, angle, Layer.canvasWidth / 2, 50);
            GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(203), Layer.canvasWidth / 2, 120, 0);
        }
    }

    private void initBounds() {
        for (int i = 0; i < bounds.length; i++) {
            for (int j = 0; j < bounds[i].length; j++) {
                bounds[i][j] = LevelData.gatePositions[i][j];
            }
        }
        // Raises the first two gate points by 30 pixels, which lowers the topmost y the sprite can
        // reach in clampToBounds.
        bounds[0][1] -= 30;
        bounds[1][1] -= 30;
        setState(STATE_IDLE);
        kind = 0;
        // Starts at the canvas centre at 30x30; originalSize keeps that base size for the height
        // scaling.
        screenPos[0] = Layer.canvasWidth / 2;
        screenPos[1] = Layer.canvasHeight / 2;
        screenPos[2] = 30;
        screenPos[3] = 30;
        originalSize[0] = screenPos[2];
        originalSize[1] = screenPos[3];
        updatePosition();
        jumpPhase = 0;
        jumpOffset = 0;
        walkFrame = 0;
        walkPhase = 0;
        pauseCounter = 0;
        angle = 0;
    }

    private void consume(int index) {
        BFFAActivity.instance.gameScene.useAmmo(index);
    }

    /**
     * Four copies of bitmap 206 sit right, left, above and below screenPos at bounceRadius, so the
     * bounce spreads them apart.
     */
    private void drawCrosshair(Canvas canvas, Paint paint) {
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(206), screenPos[0] + bounceRadius, screenPos[1], 3);
        GameUtil.Painter.drawImage(canvas, paint, BitmapCache.getBitmap(206), screenPos[0] - bounceRadius, screenPos[1], 4);
        GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(206), screenPos[0], screenPos[1] - bounceRadius, 2, 1);
        GameUtil.Painter.drawRotated(canvas, paint, BitmapCache.getBitmap(206), screenPos[0], screenPos[1] + bounceRadius, 1, 1);
    }

    private void updatePosition() {
        position[0] = screenPos[0] - LevelData.weaponOffsetsA[kind][0];
        position[1] = screenPos[1] - LevelData.weaponOffsetsA[kind][1];
    }

    private void drawLayers(Canvas canvas, Paint paint) {
        drawEffects(canvas, paint);
        effectManager.draw(canvas, paint);
        if (kind != MIRRORED_KIND) {
            labelPainter.draw(canvas, paint, position[0], position[1]);

        } else {
            // For the mirrored kind, odd spins shift the label left by (pivotX / 2 +
            // cannonOffsets[4][0]) * 2; for example, 300 and 10 give 320 pixels, and even spins
            // give 0.
            labelPainter.draw(canvas, paint, position[0] - spinCount % 2 * (pivotX / 2 + LevelData.cannonOffsets[MIRRORED_KIND][0]) * 2, position[1]);
        }
    }

    /**
     * Restores the per-trigger overlay state: pulse at full size, muzzle ready, shake at rest, and
     * the kind 13 overlay offset at 201, 22.
     */
    private void resetFields() {
        pivotX = 300;
        pivotY = 0;
        pulseState = 0;
        pulseSize = 10;
        ready = true;
        timer = 0;
        labelX = 201;
        labelY = 22;
        shakeState = 0;
        shakeOffset = 0;
    }

    private void drawEffects(Canvas canvas, Paint paint) {
        // Walks backwards so removing a finished effect does not shift an element that has not yet
        // been visited.
        for (int i = -1 + effects.size(); i >= 0; i--) {
            if (((RiseEffect) effects.get(i)).isFinished()) {
                effects.remove(i);
            } else {
                ((RiseEffect) effects.get(i)).draw(canvas, paint);
            }
        }
    }

    /**
     * Each kind reacts separately, and one kind can start several reactions, such as the jump plus
     * the walk or shake.
     */
    private void onTrigger() {
        if (kind == MIRRORED_KIND) {
            spinCount++;
        }
        if (kind == 11 || kind == 12) {
            timer = 0;
            ready = false;
            if (effects.size() == 0) {
                effects.add(new RiseEffect(new int[]{position[0] + LevelData.baseOffsets[kind - 11][0], position[1] + LevelData.baseOffsets[kind - 11][1], screenPos[0], screenPos[1]}, kind));
            }
        }
        if (kind == 13) {
            if (effects.size() == 0) {
                effects.add(new RiseEffect(new int[]{position[0], position[1], screenPos[0], screenPos[1]}, kind));
            }
            // A trigger during a shake lets it run on instead of restarting it.
            if (shakeState == 0) {
                shakeState = 1;
                shakeOffset = 0;
            }
        }
        if (LevelData.hpBonuses[kind] != 0) {
            jumpPhase = 1;
            jumpOffset = 0;
        }
        if (kind == 7 || kind == 8 || kind == 9) {
            walkPhase = 1;
            walkFrame = 0;
        }
    }

    private void clampToBounds() {
        // The count is refreshed in update(), so applyTouch() sees the scene's current value rather
        // than one cached at the last trigger.
        ammo = getCount(kind);
        updatePosition();
        // Size scales linearly with y against the lower limit bounds[2][1], using y before the
        // clamp below; for example, base 30 at y 200 with a limit of 400 gives 15. That limit must
        // not be 0.
        screenPos[2] = originalSize[0] * screenPos[1] / bounds[2][1];
        screenPos[3] = originalSize[1] * screenPos[1] / bounds[2][1];
        // Each clamp recomputes only its own axis of position, since updatePosition already ran.
        if (screenPos[1] <= bounds[0][1]) {
            screenPos[1] = bounds[0][1];
            position[1] = screenPos[1] - LevelData.weaponOffsetsA[kind][1];
        }
        if (screenPos[1] >= bounds[2][1]) {
            screenPos[1] = bounds[2][1];
            position[1] = screenPos[1] - LevelData.weaponOffsetsA[kind][1];
        }
        if (screenPos[0] <= bounds[2][0]) {
            screenPos[0] = bounds[2][0];
            position[0] = screenPos[0] - LevelData.weaponOffsetsA[kind][0];
        }
        if (screenPos[0] >= bounds[3][0]) {
            screenPos[0] = bounds[3][0];
            position[0] = screenPos[0] - LevelData.weaponOffsetsA[kind][0];
        }
    }

    private void updateAnimation() {
        switch (state) {
            default:
                break;
            case 0: {
                if (LevelData.hpBonuses[kind] != 0) {
                    switch (jumpPhase) {
                        case 1:
                            // With an amplitude of 10 the offset goes 0, 5, 10 and then 5, 0, so a
                            // jump lasts four updates; an odd amplitude is clamped at the peak.
                            jumpOffset += LevelData.hpBonuses[kind] / 2;
                            if (jumpOffset >= LevelData.hpBonuses[kind]) {
                                jumpOffset = LevelData.hpBonuses[kind];
                                jumpPhase++;
                            }
                            break;
                        case 2:
                            jumpOffset -= LevelData.hpBonuses[kind] / 2;
                            if (jumpOffset <= 0) {
                                jumpOffset = 0;
                                jumpPhase = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (kind == 7 || kind == 8 || kind == 9) {
                    switch (walkPhase) {
                        default:
                            break;

                        case 1: {
                            walkFrame++;
                            if (walkFrame >= LevelData.offsets.length - 1) {
                                walkFrame = LevelData.offsets.length - 1;
                                walkPhase++;
                            }
                            break;
                        }
                        case 2: {
                            walkFrame--;
                            if (walkFrame <= 0) {
                                walkFrame = 0;
                                walkPhase = 0;
                            }
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                /** 转动光圈,计满后回到待机状态 **/
                angle += 36;
                if (angle >= 360) {
                    angle = 0;
                }
                // The early return skips the refill for the first 50 updates, so the active state
                // lasts 51 updates from pauseCounter 0.
                if (pauseCounter < 50) {
                    pauseCounter++;
                    return;
                }
                pauseCounter = 0;
                setState(STATE_IDLE);
                // The scene is told before the count is read again, so a value changed in refillAmmo
                // is picked up right away.
                BFFAActivity.instance.gameScene.refillAmmo();
                ammo = getCount(kind);
                break;
            }
        }
    }

    /**
     * From radius 4: 5, 7, 10, 14, 19, then clamped at 20 after six steps; back down: 19, 17, 14,
     * 10, 5, then clamped at 4.
     */
    private void updateBounce() {
        switch (bounceState) {
            case 1:
                bounceRadius += bounceSpeed;
                bounceSpeed++;
                if (bounceRadius >= 20) {
                    bounceRadius = 20;
                    bounceSpeed = 1;
                    bounceState++;
                }
                break;
            case 2:
                bounceRadius -= bounceSpeed;
                bounceSpeed++;
                if (bounceRadius <= 4) {
                    bounceRadius = 4;
                    bounceSpeed = 1;
                    bounceState = 0;
                }
                break;
        }
    }

    /**
     * Advanced once per draw of kind 11 while the overlay shows, taking six steps each way.
     */
    private void updatePulse() {
        switch (pulseState) {
            case 0:
                pulseSize--;
                if (pulseSize <= 4) {
                    pulseSize = 4;
                    pulseState++;
                }
                break;
            case 1:
                pulseSize++;
                if (pulseSize >= 10) {
                    pulseSize = 10;
                    pulseState = 0;
                }
                break;
        }
    }

    /**
     * Four steps out to -48 and four back to 0, one per draw of kind 13.
     */
    private void updateShake() {
        switch (shakeState) {
            default:
                break;
            case 1:
                shakeOffset -= 12;
                if (shakeOffset <= -48) {
                    shakeOffset = -48;
                    shakeState++;
                }
                break;
            case 2:
                shakeOffset += 12;
                if (shakeOffset >= 0) {
                    shakeOffset = 0;
                    shakeState = 0;
                }
                break;
        }
    }

    /**
     * Sets frameCounter to frameLimit so the first touch after a reset fires at once; it also
     * stops any walk.
     */
    public void reset() {
        frameLimit = LevelData.unitRadii[kind];
        frameCounter = frameLimit;
        walkFrame = 0;
        walkPhase = 0;
    }

    /**
     * Leaving the active state on a kind change cancels the halo countdown, and with it the
     * refill; frameLimit keeps its old value until reset() is called.
     */
    public void setKind(int newKind) {
        if (kind != newKind && state == STATE_ACTIVE) {
            pauseCounter = 0;
            angle = 0;
            setState(STATE_IDLE);
        }
        kind = newKind;
    }

    public void setPosition(int tx, int ty) {
        screenPos[0] = tx;
        screenPos[1] = ty;
        updatePosition();
    }

    /************ 引擎 *************/
    public void draw(Canvas canvas, Paint paint) {
        drawAll(canvas, paint);
        drawOverlay(canvas, paint);
    }

    /**
     * Example: with frameLimit 3, after a shot sets the counter to 0, three calls only count up
     * and the fourth fires.
     */
    public void applyTouch() {
        switch (this.state) {
            case 0:
                if (ammo > 0) {
                    if (frameCounter < frameLimit) {
                        frameCounter++;
                        return;
                    }
                    frameCounter = 0;
                    // The sound id is derived from the kind by adding 8.
                    AudioPlayer.instance.playSound(kind + 8);
                    // Particles and labels start only for kinds whose shapeVariants or levelCounts
                    // row is non-empty.
                    if (LevelData.shapeVariants[kind].length > 0) {
                        emitEffect(1);
                    }
                    if (LevelData.levelCounts[kind].length > 0) {
                        setLabel(1);
                    }
                    onTrigger();
                    // The scene's count drops here, but the local ammo copy changes only at the
                    // next update.
                    consume(kind);
                    // Only kinds below 11 send a hit to the scene's effects; kinds 11 to 13 rely
                    // on their RiseEffect.
                    if (kind < 11) {
                        notifyHit();
                    }
                    startBounce(1);/** 弹跳动画 **/
                } else {
                    setState(STATE_ACTIVE);
                    AudioPlayer.instance.playSound(SoundIds.EMPTY);
                }
            default:
                break;
        }
    }

    /**
     * Only stores the state; the switch has no cases.
     */
    public void setState(int newState) {
        state = newState;
        switch (newState) {
            default:
                return;
        }
    }

    /** 上层  **/
    public void drawOverlay(Canvas canvas, Paint paint) {
    }

    /**
     * Enters the active state on request, which starts the halo countdown and the refill, but only
     * from idle.
     */
    public void startAction() {
        if (state == STATE_IDLE) {
            setState(STATE_ACTIVE);
            AudioPlayer.instance.playSound(SoundIds.EMPTY);
        }
    }

    /**
     * Drops the helper painters and pending rise effects.
     */
    public void release() {
        effectManager = null;
        labelPainter = null;
        effects.clear();
    }

    /**
     * Sends screenPos with a square of side waveSizes[kind] to the scene's effects.
     */
    public void notifyHit() {
        ((GameScreen) BFFAActivity.instance.gameScene).effects.dispatchTouch(new int[]{screenPos[0], screenPos[1], LevelData.waveSizes[kind], LevelData.waveSizes[kind]}, kind);
    }


    /**
     * Order sets the layers: crosshair at the bottom, then effects and labels, the body, and the
     * halo on top.
     */
    public void drawAll(Canvas canvas, Paint paint) {
        drawCrosshair(canvas, paint);
        drawLayers(canvas, paint);
        drawSprite(canvas, paint);
        drawHalo(canvas, paint);
    }

    public void update() {
        // Clamping first means the animations and the next draw use an in-bounds position and a
        // fresh ammo count.
        clampToBounds();
        updateAnimation();
        updateBounce();
    }
}
