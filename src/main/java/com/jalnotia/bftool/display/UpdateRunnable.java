/*
 * Loops on the update thread, asking the shared engine to run one idle step until GameUtil.running
 * turns false.
 */
package com.jalnotia.bftool.display;

import com.jalnotia.bftool.GameUtil;

class UpdateRunnable implements Runnable {

	final FrameEngine engine;

	UpdateRunnable(FrameEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		// 刷新线程
		while (GameUtil.running) {
			FrameEngine.instance.runIdle();
		}
	}
}
