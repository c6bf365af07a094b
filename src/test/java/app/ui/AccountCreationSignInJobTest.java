package app.ui;

import static org.junit.Assert.*;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Jobs 1 and 4 on a first start: the installer declined, an account made in the login window's
 * create page is installed (MacAppInstaller's bundle in the applications folder, which the test
 * makes as a Mac has it when this machine has none, and removes) and signed in at once: the main
 * window opens with no error.
 */
public class AccountCreationSignInJobTest {

	@Test(timeout = 300000)
	public void declineTheInstallerThenCreateAnAccount() throws Exception {
		File applications = new File("/Applications"), bundle = new File(applications, "Lanladex.app");
		boolean made = applications.mkdir(), had = bundle.exists();
		try {
			Standin.start().startProgram("client");
			Shell installer = Windows.shell(Messages2.getString("InstallerFacade.title"), 30000);
			Windows.click(Windows.labelled(installer, Button.class, "IDialogMessages.1"));
			assertEquals("alice", AccountJobsTest.createInLoginWindow("alice", "secret1", "alice@example.org"));
			for (int i = 0; i < 300 && Windows.ui(() -> ServiceLocator.getUi().getMainFacade()) == null; i++) {
				Thread.sleep(200);
			}
			assertNotNull(Windows.texts(), Windows.ui(() -> ServiceLocator.getUi().getMainFacade()));
			assertFalse(Windows.texts(), Windows.texts().contains(Messages2.getString("Error.FeedbackFacade.Feedback")));
			assertTrue(new File(bundle, "Contents/Resources/java/loader3.jar").isFile());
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
