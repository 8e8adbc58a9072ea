/*
 * Calls the shared renderer's tick once when run; the activity holds one as renderAdTask.
 */
package com.bf.aaaz_qssst_blend;

import com.jalnotia.bftool.GameUtil;

class RenderAdRunnable implements Runnable {
	@Override
	public void run() {
		GameUtil.renderer.tick();
	}

	final BFFAActivity activity;

	RenderAdRunnable(BFFAActivity activity) {
		this.activity = activity;
	}
}
