/*
 * Base class for the scenes the activity switches between. It extends Layer with empty lifecycle
 * and gameplay hooks for subclasses to override, while register, render and addMask just pass
 * through to Layer. The getters return 0 unless overridden.
 */
package com.bf.aaaz_qssst_blend;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.display.Layer;

public class CanvasScene extends Layer {
	/**
	 * updateScenes calls release on every scene and then prepare on the selected one, from a
	 * background thread.
	 */
	public void prepare() {
	}

	public void release() {
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
	}

	public void refillAmmo() {
	}

	public void pause() {
	}

	@Override
	public void addMask(int mask) {
		super.addMask(mask);
	}

	public void countHeadshot() {
	}

	public void startFlash(int value) {
	}

	public void onPauseWithValue(int value) {
	}

	@Override
	public void register() {
		super.register();
	}

	public int getAmmo(int index) {
		return 0;
	}

	public int getLevel() {
		return 0;
	}

	public void setSlot(int value) {
	}

	public void useAmmo(int value) {
	}

	public void setLevel(int value) {
	}

	@Override
	public void render() {
		super.render();
	}

	public void startFade(int value) {
	}

	@Override
	public void update() {
	}

	@Override
	public void lateUpdate() {
	}

	@Override
	public void idle() {
	}

	public void levelCleared() {
	}

	public void takeDamage(int value) {
	}
}
