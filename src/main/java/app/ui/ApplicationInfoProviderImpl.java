/*
 * Builds the profile as a MacFuseManager from the application's roaming path and its "mount"
 * property, and hands out MacFuseManager's installer for icons and launcher.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class ApplicationInfoProviderImpl implements ApplicationInfoProvider {

	/**
	 * Static, so one profile is shared by every instance; getProfile returns null until
	 * createProfile has run.
	 */
	private static FileSystemService profile;

	@Override
	public synchronized FileSystemService createProfile(final IApplicationInfo appinfo) {
		profile = new MacFuseManager(appinfo.getRoamingPath().getAbsolutePath(), appinfo.getProperty("mount"));
		return profile;
	}
	@Override
	public synchronized FileSystemService getProfile() {
		return profile;
	}
	@Override
	public ComponentInstaller createIcons(IApplicationInfo info) {
		return MacFuseManager.findInstaller();
	}
	@Override
	public ComponentInstaller createLauncher(InstallerException installerException) {
		return MacFuseManager.findInstaller();
	}
	@Override
	public ComponentInstaller createMenu(IApplicationInfo info) {
		// No menu installer here; callers get null.
		return null;
	}

}
