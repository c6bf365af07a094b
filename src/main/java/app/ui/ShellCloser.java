/*
 * Closes the window's shell unless it is already disposed.
 */
package app.ui;

class ShellCloser implements Runnable {
	final BrowserWindow2 window;

	ShellCloser(final BrowserWindow2 window) {
		this.window = window;
	}

	public void run() {
		if (!window.shell.isDisposed()) {
			window.shell.close();
		}
	}
}
