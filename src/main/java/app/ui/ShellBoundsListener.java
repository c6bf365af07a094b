/*
 * On every move or resize, records the window's maximized flag through setEnabled, and stores
 * location or size only while the window is not maximized. For example, maximizing fires a resize
 * that records true and leaves the earlier normal size untouched.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;

class ShellBoundsListener extends ControlAdapter {
	final BrowserWindow2 window;

	private final ViewerSettings boundsStore;

	ShellBoundsListener(final BrowserWindow2 window, final ViewerSettings boundsStore) {
		this.window = window;
		this.boundsStore = boundsStore;
	}

	@Override
	public void controlMoved(final ControlEvent e) {
		boundsStore.setEnabled(window.shell.getMaximized());
		if (!window.shell.getMaximized()) {
			final Point p = window.shell.getLocation();
			boundsStore.setPosition(p.x, p.y);
		}
	}

	@Override
	public void controlResized(final ControlEvent e) {
		boundsStore.setEnabled(window.shell.getMaximized());
		if (!window.shell.getMaximized()) {
			final Point p = window.shell.getSize();
			boundsStore.setSize(p.x, p.y);
		}
	}
}
