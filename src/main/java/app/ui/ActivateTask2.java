/*
 * Runnable that calls activate on the given browser window each time it runs.
 */
package app.ui;

class ActivateTask2 implements Runnable {
	final AppLauncher owner;
	private final BrowserWindow target;
	ActivateTask2(AppLauncher owner,
									   BrowserWindow target) {
		this.owner = owner;
		this.target = target;
	}
	public void run() {
		target.activate();
	}
}
