/*
 * Opens the log window's current log file path through the ExternalBrowser service when the open
 * button is clicked, and does nothing while no path is set.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the log file.
 */
class OpenLogListener extends SelectionAdapter {

	final LogWindow logWindow;

	OpenLogListener(LogWindow dialog) {
		this.logWindow = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (logWindow.logFilePath != null) {
			ExternalBrowser browser = ServiceLocator.getService(ExternalBrowser.class);
			browser.openUrl(logWindow.shell.getDisplay(), logWindow.logFilePath);
		}
	}
}
