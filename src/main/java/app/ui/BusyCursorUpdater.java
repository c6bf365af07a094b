/*
 * Sets a system busy cursor on a shell while isBusy holds and clears it otherwise. isBusy is false
 * on platform version 1, and also when the model has a selection or is loaded.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class BusyCursorUpdater {

	private Shell shell;
	private NavigationFacade model;

	public BusyCursorUpdater(Shell shell, NavigationFacade model) {
		this.shell = shell;
		this.model = model;
	}

	public boolean isBusy() {
		if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1)
			return false;
		if (model.hasSelection() || model.isLoaded())
			return false;
		return true;
	}

	public void refresh() {
		boolean isBusy = isBusy();
		// Any non-null cursor counts as busy, so the shell changes only when that differs from
		// isBusy.
		if ((shell.getCursor() != null) != isBusy) {
			if (isBusy) {
				if (ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
					shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				} else {
					shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
				}
			} else {
				shell.setCursor(null);
			}
		}
	}
}
