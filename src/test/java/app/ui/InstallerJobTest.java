package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 67, the installer on the first start: this macOS build installs by making its application
 * bundle from the resources its own bundle carries (MacAppInstaller), which a build run from its
 * classes has none of. The program tells the loader it is installed, shows its error about the
 * missing resource over the installer, and goes on to the login window; the starter stays the
 * loader's own, and a second start offers no installer.
 */
public class InstallerJobTest {

	@Test(timeout = 120000)
	public void theFirstStartInstallsAsFarAsTheBuildAllows() throws Exception {
		Standin.start().startProgram("client");
		Shell installer = Windows.shell(Messages2.getString("InstallerFacade.title"), 30000);
		assertFalse(AppContext.applicationInfo.isInstalled());
		Windows.click(Windows.ui(installer::getDefaultButton));
		for (long end = System.currentTimeMillis() + 30000; !Windows.texts().contains("resource Info.plist");) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
			Thread.sleep(300);
		}
		assertTrue(AppContext.applicationInfo.isInstalled());
		assertTrue(AppContext.applicationInfo.getProperty("starter").endsWith("/client/start"));
		Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
	}
}
