/*
 * Factory contract for per-application services: a filesystem profile that is created and later
 * read back, plus icon, launcher and menu installers.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public interface ApplicationInfoProvider {

	FileSystemService createProfile(IApplicationInfo appInfo);

	FileSystemService getProfile();

	ComponentInstaller createIcons(IApplicationInfo info);

	ComponentInstaller createLauncher(InstallerException installerException);

	ComponentInstaller createMenu(IApplicationInfo info);

}
