/*
 * Loops on the draw thread, asking the shared engine to run one frame until GameUtil.running turns
 * false.
 */
package com.jalnotia.bftool.display;

import com.jalnotia.bftool.GameUtil;

class DrawRunnable implements Runnable {

	final FrameEngine engine;

	DrawRunnable(FrameEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		// 绘帧线程
		while (GameUtil.running) {
			FrameEngine.instance.runFrame();
		}
	}
}
