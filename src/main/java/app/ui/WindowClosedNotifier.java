/*
 * When the shell is disposed, synchronously fires WINDOW_CLOSED through the app's event router,
 * with the window and its shell as arguments.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WindowClosedNotifier implements DisposeListener {
	final BrowserWindow2 window;

	WindowClosedNotifier(final BrowserWindow2 window) {
		this.window = window;
	}

	public void widgetDisposed(final DisposeEvent e) {
		App.getEventRouter().fireSync(EventType2.WINDOW_CLOSED, this.window, this.window.shell);
	}
}
