/*
 * Ends the process with status 1; launch passes it to ShutdownManager.
 */
package app.ui;

class ExitAction2 implements Runnable {
	final AppLauncher owner;
	ExitAction2(AppLauncher launcher){
		owner = launcher;
	}
	public void run() {
		System.exit(1);
	}
}
