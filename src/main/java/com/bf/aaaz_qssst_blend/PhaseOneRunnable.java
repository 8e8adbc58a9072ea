/*
 * Body of startPhaseOne's thread: swaps scene resources, then clears transitioning so loading can
 * finish.
 */
package com.bf.aaaz_qssst_blend;

class PhaseOneRunnable implements Runnable {
	@Override
	public void run() {
		activity.updateScenes();
		activity.transitioning = false;
	}

	final BFFAActivity activity;

	PhaseOneRunnable(BFFAActivity activity) {
		this.activity = activity;
	}
}
