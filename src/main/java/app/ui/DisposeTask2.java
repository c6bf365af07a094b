package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Clears the shared resource cache before the display is disposed.
 */
class DisposeTask2 implements Runnable {
	final AppLauncher owner;
	private final Display display;
	DisposeTask2(AppLauncher owner, Display display) {
		this.owner = owner;
		this.display = display;
	}
	public void run() {
		Caches.clearCache();
		display.dispose();
	}
}
