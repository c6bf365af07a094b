package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Remember me in the window: signed in with the box ticked, the next start closes the login
 * window by itself and opens the main window.
 */
public class RememberMeWindowJobTest {

	@Test(timeout = 600000)
	public void theNextStartOpensTheMainWindow() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			first.call(SessionJobsTest.class, "signOut");
			assertEquals("alice", first.call(SessionJobsTest.class, "signIn", "alice", "secret1"));
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			assertEquals("shown", again.call(RememberMeWindowJobTest.class, "mainWindow"));
		}
	}

	/** In the program's JVM: waits for the main window of alice. */
	public static String mainWindow(String... none) throws Exception {
		Windows.shell("Lanladex Beta - alice", 60000);
		return "shown";
	}
}
