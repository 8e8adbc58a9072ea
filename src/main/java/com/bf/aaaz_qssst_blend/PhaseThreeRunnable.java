/*
 * Body of startPhaseThree's thread: swaps scene resources, then clears transitioning so loading
 * can finish.
 */
package com.bf.aaaz_qssst_blend;

class PhaseThreeRunnable implements Runnable {
	@Override
	public void run() {
		activity.updateScenes();
		activity.transitioning = false;
	}

	final BFFAActivity activity;

	PhaseThreeRunnable(BFFAActivity activity) {
		this.activity = activity;
	}
}
