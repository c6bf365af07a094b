package app.ui;

/**
 * Posted to the display thread by DialogManager.clearInstallState once no dialog holds the lock:
 * offers the installer while the program still runs uninstalled.
 */
class ShutdownCheck implements Runnable {
	final DialogManager owner;

	ShutdownCheck(DialogManager owner) {
		this.owner = owner;
	}

	public void run() {
		// The state may have changed since the check was posted.
		if (!owner.appInfo.isInstalled()) {
			owner.showInstaller(owner.findParentShell(null), new InstallerFacade(owner.appInfo, 0));
		}
	}
}
