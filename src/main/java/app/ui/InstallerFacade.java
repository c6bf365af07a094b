/*
 * Dialog model for installation. It supplies labels and the base directory to the view, and
 * install performs the steps. On a first install it records the current base and roaming paths as
 * tempbase and temproam, which PathMigrater reads to decide on migration. It then recreates the
 * starter, applies the optional choices and notifies the UI. A non-negative result code queues a
 * follow-up action that opens the preferences.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class InstallerFacade extends DialogFacade {

	int resultCode;
	private IApplicationInfo applicationInfo;
	private FileActions shortcutManager;

	public InstallerFacade(final IApplicationInfo applicationInfo, int resultCode) {
		this.applicationInfo = applicationInfo;
		this.shortcutManager = ServiceLocator.getService(FileActions.class);
		this.resultCode = resultCode;
	}

	@Override
	public String getTitle() {
		return Messages2.getString("InstallerFacade.title"); //$NON-NLS-1$
	}

	@Override
	public FacadeHeader createHeader() {
		final String header1 = Messages2.getString("InstallerFacade.header1"); //$NON-NLS-1$
		final String header2 = Messages2.getString("InstallerFacade.header2"); //$NON-NLS-1$
		return new FacadeHeader(header1, header2);
	}

	public String getDesktopOption() {
		final PlatformInfo pInfo = ServiceLocator
				.getService(PlatformInfo.class);
		// The desktop option is offered only when the platform version is 0; otherwise the view
		// gets null.
		if (pInfo.getVersion() == 0) {
			return Messages2.getString("InstallerFacade.desktop"); //$NON-NLS-1$
		}
		return null;
	}

	public String getBaseDirectory() {
		return applicationInfo.getSystem().findBase().getAbsolutePath();
	}

	public String getPathLabel() {
		return Messages2.getString("InstallerFacade.path"); //$NON-NLS-1$
	}

	public String getStartupLabel() {
		return Messages2.getString("InstallerFacade.startup"); //$NON-NLS-1$
	}

	public String getComment() {
		return Messages2.getString("InstallerFacade.options");
	}

	public void install(final String basePath, final boolean autostart, final boolean desktopShortcut)
			throws IOException, InterruptedException {
		if (!applicationInfo.isInstalled()) {
			// These properties are written only when the application is not yet installed, so a
			// repeat install keeps the first values. PathMigrater.needsMigration checks for them.
			applicationInfo.saveProperty("tempbase", applicationInfo.getBasePath().getAbsolutePath());
			applicationInfo.saveProperty("temproam", applicationInfo.getRoamingPath().getAbsolutePath());
			applicationInfo.notifyInstalled();
			if (basePath!=null)
				applicationInfo.saveProperty("basepath", basePath);
		}
		// Existing entries are removed before the starter is installed. The value installStarter
		// returns is saved under the starter property.
		shortcutManager.removeAll();
		final String starter = shortcutManager.installStarter(applicationInfo);
		applicationInfo.saveProperty("starter", starter);
		if (autostart) {
			try {
				// A failure in this optional step is shown as an error and install continues
				// instead of aborting.
				shortcutManager.revealApp(applicationInfo);
			} catch (IOException e) {
				final ErrorEvent error = new ErrorEvent(
						Messages2.getString("InstallerFacade.errorAutostart") ,e);
				ServiceLocator.getUi().showError(error);
			}
		}
		if (desktopShortcut) {
			try {
				shortcutManager.removeApp(applicationInfo);
			} catch (IOException e) {
				final ErrorEvent error = new ErrorEvent(
						Messages2.getString("InstallerFacade.errorDesktop") ,e);
				ServiceLocator.getUi().showError(error);
			}
		}
		// The application info is refreshed only when the stored config flags a required restart.
		if (Settings2.get().getWriter().getConfig().isRestartRequired()) {
			ServiceLocator.getAppInfo().refresh();
		}
		ServiceLocator.getUi().notifyInstalled();
		// A negative resultCode skips the completion action.
		if (resultCode >= 0) {
			ServiceLocator.getUi().runAction(new InstallerCompletionTask(this));
		}
	}

	public boolean needsInstall() {
		return !applicationInfo.isInstalled();
	}
}
