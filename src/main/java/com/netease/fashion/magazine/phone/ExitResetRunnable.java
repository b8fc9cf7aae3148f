/*
 * Clears the owner's exitPending flag, ending the two-second window for a second Back press.
 */
package com.netease.fashion.magazine.phone;

class ExitResetRunnable implements Runnable {
	final MainActivity owner;

	ExitResetRunnable(MainActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		this.owner.exitPending = false;
	}
}
