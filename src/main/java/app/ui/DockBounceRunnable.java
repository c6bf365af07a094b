/*
 * Runnable whose run asks the native platform wrapper to bounce the dock icon.
 */
package app.ui;

import com.lanladex.platform.JNIWrapper;

class DockBounceRunnable implements Runnable {
	final UpdateCheckerImpl outer;

	DockBounceRunnable(UpdateCheckerImpl outer) {
		this.outer = outer;
	}

	public void run() {
		JNIWrapper.bounceDock();
	}
}
