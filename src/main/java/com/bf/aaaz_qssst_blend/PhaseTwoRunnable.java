/*
 * Body of startPhaseTwo's thread: swaps scene resources, then clears transitioning so loading can
 * finish.
 */
package com.bf.aaaz_qssst_blend;

class PhaseTwoRunnable implements Runnable {
	@Override
	public void run() {
		activity.updateScenes();
		activity.transitioning = false;
	}

	final BFFAActivity activity;

	PhaseTwoRunnable(BFFAActivity activity) {
		this.activity = activity;
	}
}
