package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Remember me in the window: signed in with the box ticked, the next start closes the login
 * window by itself and opens the main window, with its status bar.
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

	/**
	 * In the program's JVM: waits for the main window of alice and, a moment later, its status bar
	 * (the user's name there opens the account menu) within the window.
	 */
	public static String mainWindow(String... none) throws Exception {
		org.eclipse.swt.widgets.Shell main = Windows.shell("Lanladex Beta - alice", 60000);
		Thread.sleep(5000);
		return Windows.ui(() -> {
			for (org.eclipse.swt.widgets.Control c : Windows.controls(main)) {
				if (c instanceof StatusBar) {
					org.eclipse.swt.graphics.Rectangle bar = c.getBounds();
					return bar.y + bar.height <= main.getClientArea().height ? "shown"
							: "status bar at " + bar + " below the client area " + main.getClientArea();
				}
			}
			return "no status bar";
		});
	}
}
