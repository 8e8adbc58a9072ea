/*
 * Runs on a thread started by onResume and blocks in waitForUnlock unless a check is already
 * waiting.
 */
package com.bf.aaaz_qssst_blend;

class KeyguardCheckRunnable implements Runnable {
	@Override
	public void run() {
		if (!activity.waitingForUnlock) {
			activity.waitingForUnlock = true;
			activity.waitForUnlock();
		}
	}

	final BFFAActivity activity;

	KeyguardCheckRunnable(BFFAActivity activity) {
		this.activity = activity;
	}
}
