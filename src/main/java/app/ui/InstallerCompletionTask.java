/*
 * Action run with a browser window that opens the preferences for the installer's result code on
 * that window's shell, ignoring AccessDeniedException.
 */
package app.ui;

class InstallerCompletionTask implements ThrowingAction {

	final InstallerFacade installer;

	InstallerCompletionTask(InstallerFacade installer) {
		this.installer = installer;
	}

	public void run(BrowserWindow window) {
		try {
			PreferencesFacade.show(window.getControl().getShell(), installer.resultCode);
		} catch (AccessDeniedException e) {
		}
	}

}
