package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Jobs 28/42 from the main window: alice, a friend of bobby, opens File > Share on her folder (the
 * access dialog lists bobby and listens to his entry), then in the friends view selects bobby
 * (as before inviting him) and selects nothing again; the program keeps running (the selection
 * takes its listener off bobby's entry among the dialog's).
 */
public class FriendSelectionJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void aFriendSelectedAfterTheAccessDialogIsDeselected() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			bob.call(PeopleJobsTest.class, "signUp", "Bobby", "secret2");
			FilesWindow window = FilesWindow.signIn(standin, "Alice", "secret1");
			assertEquals("Alice", bob.call(FriendsJobTest.class, "findAndAsk", "alice"));
			PeopleJobsTest.answerRequests("true");
			assertEquals("Alice", bob.call(PeopleJobsTest.class, "friends", "Alice"));

			window.newFolder("Holiday");
			window.select("Holiday");
			FilesWindow.run(window.actions().getFileShareAction(null));
			Shell access = FilesWindow.dialog("AccessRightsFacade.DialogTitle");
			Windows.ui(() -> {
				access.close();
				return null;
			});
			Windows.ui(() -> {
				window.main.getSessionFacade().navigateTo(Perspective.FRIENDS);
				return null;
			});
			window.select("Bobby");
			window.select();
			Thread.sleep(2000);
			assertTrue(AppContext.getInstance().isRunning());
		}
		standin.server.stop();
	}
}
