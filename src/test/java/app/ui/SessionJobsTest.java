package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Logging out and in again from the program's start, with its windows: the menu's sign-out shows
 * the login window again; "remember me" there logs the next start in by itself, until a typed
 * logout ends it.
 */
public class SessionJobsTest {

	@Test(timeout = 600000)
	public void signOutRememberMeAndTypedLogout() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("false", first.call(SessionJobsTest.class, "signOut"));
			assertEquals("alice", first.call(SessionJobsTest.class, "signIn", "alice", "secret1"));
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			assertEquals("alice", again.call(SessionJobsTest.class, "signedIn"));
			assertEquals("Logged out", again.call(Standin.class, "command", "logout").trim());
			assertEquals("false", again.call(SessionJobsTest.class, "loggedIn"));
		}
		try (Standin.Remote third = standin.startSecondProgram("client")) {
			assertEquals("alice", third.call(SessionJobsTest.class, "loginWindow"));
			assertEquals("false", third.call(SessionJobsTest.class, "loggedIn"));
		}
	}

	/**
	 * A user who closed the login window is asked to log in again when something needs the
	 * account: a second start on the data folder, and an action that needs to be online, which is
	 * refused until he logged in.
	 */
	@Test(timeout = 600000)
	public void theLoginWindowComesBackWhenTheAccountIsNeeded() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			again.call(SessionJobsTest.class, "closeLoginWindow");
			com.lanladex.loader2.Loader2.handOn(standin.folder.resolve("client/base").toFile(), java.util.Collections.emptyList());
			again.call(SessionJobsTest.class, "closeLoginWindow");
			assertEquals("refused", again.call(SessionJobsTest.class, "needsAccount"));
			assertEquals("alice", again.call(SessionJobsTest.class, "signIn", "alice", "secret1"));
			assertEquals("allowed", again.call(SessionJobsTest.class, "needsAccount"));
		}
	}

	/**
	 * Signed out before his login's deferred refresh of the backups came due (2 s after it), the
	 * user signs in again once it has: the account opens.
	 */
	@Test(timeout = 300000)
	public void signingInAgainAfterTheLoginsRefreshCameDue() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote program = standin.startSecondProgram("client")) {
			assertEquals("bobby", program.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2"));
			assertEquals("bobby", program.call(SessionJobsTest.class, "outAndInLater", "bobby", "secret2"));
		}
	}

	/** In the program's JVM: logs out, waits 3 s and logs in again; returns the user's name. */
	public static String outAndInLater(String... account) throws Exception {
		App.getStore().logout();
		Thread.sleep(3000);
		App.getStore().login(account[0], account[1]);
		return App.getStore().getCurrentUserInfo().getName();
	}

	/** In the program's JVM: waits for the login window and closes it, as the user does. */
	public static String closeLoginWindow(String... none) throws Exception {
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
		Windows.ui(() -> {
			login.close();
			return null;
		});
		ProfileJobTest.waitClosed(login);
		return "";
	}

	/** In the program's JVM: an action's check that the account is online (ServiceLocator.requireAccess). */
	public static String needsAccount(String... none) throws Exception {
		try {
			ServiceLocator.getInstance().requireAccess(null);
			return "allowed";
		} catch (AccessDeniedException e) {
			return "refused";
		}
	}

	/** In the program's JVM: the menu's sign-out; waits for the login window and returns whether still logged in. */
	public static String signOut(String... none) throws Exception {
		MainFacade main = null;
		for (int i = 0; i < 300 && main == null; i++) {
			Thread.sleep(200);
			main = Windows.ui(() -> ServiceLocator.getUi().getMainFacade());
		}
		// the user waits until the program has stored the new account's changes, or it asks first
		for (int i = 0; i < 600 && Services2.getManager().getScheduler().pendingCount() > 0; i++) {
			Thread.sleep(100);
		}
		MainFacade window = main;
		Action2 signOut = Windows.ui(() -> window.getActionLibrary().getUserSignInOutAction(null));
		assertEquals(Messages2.getString("UserSignOutAction.0"), Windows.ui(signOut::getName));
		FilesWindow.run(signOut);
		Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
		return Boolean.toString(App.getStore().isLoggedIn());
	}

	/** In the program's JVM: types name and password into the login window, ticks "remember me" and logs in. */
	public static String signIn(String... account) throws Exception {
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
		Text user = Windows.find(login, Text.class, 0);
		Text secret = Windows.find(login, Text.class, 1);
		Windows.ui(() -> {
			user.setText(account[0]);
			secret.setText(account[1]);
			return null;
		});
		Windows.click(Windows.labelled(login, Button.class, "LoginFacade.8"));
		Windows.click(Windows.labelled(login, Button.class, "LoginFacade.3"));
		return signedIn();
	}

	/** In the program's JVM: waits until a user is logged in and returns his name. */
	public static String signedIn(String... none) throws Exception {
		for (int i = 0; i < 300 && !App.getStore().isLoggedIn(); i++) {
			Thread.sleep(200);
		}
		return App.getStore().getCurrentUserInfo().getName();
	}

	/** In the program's JVM: whether a user is logged in. */
	public static String loggedIn(String... none) {
		return Boolean.toString(App.getStore().isLoggedIn());
	}

	/** In the program's JVM: the name the login window offers. */
	public static String loginWindow(String... none) throws Exception {
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
		Thread.sleep(2000);
		Text user = Windows.find(login, Text.class, 0);
		for (int i = 0; i < 300 && Windows.ui(user::getText).isEmpty(); i++) {
			Thread.sleep(200);
		}
		return Windows.ui(user::getText);
	}
}
