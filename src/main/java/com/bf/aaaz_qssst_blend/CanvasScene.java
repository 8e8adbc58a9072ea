package com.bf.aaaz_qssst_blend;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.jalnotia.bftool.display.Layer;

/**
 * Base scene with empty hooks; subclasses override only the callbacks they need, so defaults do
 * nothing and value getters return 0.
 */
public class CanvasScene extends Layer {
	public void onExit() {
	}

	public void onPause() {
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
	}

	public void onEnter() {
	}

	public void onResume() {
	}

	@Override
	public void addMask(int mask) {
		super.addMask(mask);
	}

	public void onReset() {
	}

	public void onEnterWithValue(int value) {
	}

	public void onPauseWithValue(int value) {
	}

	@Override
	public void register() {
		super.register();
	}

	/**
	 * Returns 0 for any index unless a subclass overrides it.
	 */
	public int getValueAt(int index) {
		return 0;
	}

	public int getValue() {
		return 0;
	}

	public void onExitWithValue(int value) {
	}

	public void onResumeWithValue(int value) {
	}

	public void setValue(int value) {
	}

	@Override
	public void render() {
		super.render();
	}

	public void onTouch(int screenX) {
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

	public void onUpdate() {
	}

	public void onUpdateWithValue(int value) {
	}
}
