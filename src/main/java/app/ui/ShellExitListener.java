/*
 * When the window's shell is disposed and the application is not already shutting down, calls
 * ServiceLocator.tryClose(false).
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ShellExitListener implements DisposeListener {
	final BrowserWindow2 window;

	ShellExitListener(final BrowserWindow2 window) {
		this.window = window;
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		if (!AppContext.isShuttingDown()) {
			ServiceLocator.tryClose(false);
		}
	}
}
