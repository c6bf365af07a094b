package app.ui;

import static org.junit.Assert.*;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 67, the installer on the first start: this macOS build installs by making its application
 * bundle in the applications folder from the resources it carries (MacAppInstaller). The test
 * makes the applications folder as a Mac has it, when this machine has none, and removes what it
 * made; the bundle's files are in place, the starter points into it, no error shows, and the
 * login window follows.
 */
public class InstallerJobTest {

	@Test(timeout = 120000)
	public void theFirstStartInstallsTheBundle() throws Exception {
		File applications = new File("/Applications"), bundle = new File(applications, "Lanladex.app");
		boolean made = applications.mkdir(), had = bundle.exists();
		try {
			Standin.start().startProgram("client");
			Shell installer = Windows.shell(Messages2.getString("InstallerFacade.title"), 30000);
			assertFalse(AppContext.applicationInfo.isInstalled());
			Windows.click(Windows.ui(installer::getDefaultButton));
			String starter = new File(bundle, "Contents/MacOS/lanladex").getPath();
			for (long end = System.currentTimeMillis() + 60000; !starter.equals(AppContext.applicationInfo.getProperty("starter"))
					|| Windows.texts().contains(Messages2.getString("InstallerFacade.title"));) {
				assertTrue(Windows.texts(), System.currentTimeMillis() < end);
				Thread.sleep(300);
			}
			assertTrue(AppContext.applicationInfo.isInstalled());
			assertEquals(323375, new File(bundle, "Contents/Resources/java/loader3.jar").length());
			assertEquals(848, new File(bundle, "Contents/Info.plist").length());
			assertEquals(45373, new File(bundle, "Contents/Resources/icon_red.icns").length());
			assertEquals(419, new File(starter).length());
			Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
			Thread.sleep(2000);
			assertFalse(Windows.texts(), Windows.texts().contains(Messages2.getString("Error.FeedbackFacade.Feedback")));
		} finally {
			if (!had) {
				SystemUtil.executeIn(applications, "rm", "-rf", bundle.getPath());
			}
			if (made) {
				applications.delete();
			}
		}
	}
}
