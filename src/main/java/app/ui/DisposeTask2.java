package app.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Clears the shared resource cache before the display is disposed. When the GUI loop ended
 * before this ran (a failing task at shutdown), doLaunch disposes the display itself and this
 * runs from within that disposal; disposing it again there would leave the outer disposal
 * retrying without end.
 */
class DisposeTask2 implements Runnable {
	final AppLauncher owner;
	private final Display display;
	DisposeTask2(AppLauncher owner, Display display) {
		this.owner = owner;
		this.display = display;
	}
	public void run() {
		if (owner.disposing) {
			return;
		}
		Caches.clearCache();
		display.dispose();
	}
}
