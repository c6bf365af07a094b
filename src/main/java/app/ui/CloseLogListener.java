/*
 * Handles the OK button of the log window by closing the shell and then disposing it, which frees
 * its widgets.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the window.
 */
class CloseLogListener extends SelectionAdapter {

	final LogWindow logWindow;

	CloseLogListener(LogWindow logWindow) {
		this.logWindow = logWindow;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		logWindow.shell.close();
		logWindow.shell.dispose();
	}
}
