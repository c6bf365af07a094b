package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Creating an account and logging in, from the program's start, against the replacement server. */
public class AccountJobsTest {

	/**
	 * In the program's JVM: creates the account in the login window's create-account page, as a
	 * new user does on the first start, and returns the user the program then logs in.
	 */
	public static String createInLoginWindow(String... account) throws Exception {
		String name = account[0], password = account[1], email = account[2];
		// the first start offers to install the program (installed already, it shows the login window)
		String installerTitle = Messages2.getString("InstallerFacade.title"), loginTitle = Messages2.getString("LoginFacade.0");
		for (long end = System.currentTimeMillis() + 120000; !Windows.texts().contains("[" + installerTitle)
				&& !Windows.texts().contains("[" + loginTitle) && System.currentTimeMillis() < end;) {
			Thread.sleep(300);
		}
		if (Windows.texts().contains("[" + installerTitle)) {
			Shell installer = Windows.shell(installerTitle, 0);
			Windows.click(Windows.ui(installer::getDefaultButton));
		}
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 60000);
		Windows.click(Windows.labelled(login, Link.class, "LoginFacade.create"));
		Shell page = Windows.shell(Messages2.getString("CreateNewAccountFacade.Title"), 30000);
		Windows.ui(() -> {
			String[] values = { name, email, password, password, "my hint" };
			for (int i = 0; i < values.length; i++) {
				Windows.find(page, Text.class, i).setText(values[i]);
			}
			return null;
		});
		Windows.click(Windows.ui(() -> {
			for (int i = 0;; i++) {
				Button terms = Windows.find(page, Button.class, i);
				if ((terms.getStyle() & SWT.CHECK) != 0) {
					return terms;
				}
			}
		}));
		Button create = Windows.labelled(page, Button.class, "CreateNewAccountFacade.Button.CreateAccount");
		assertTrue("the page takes the account", Windows.ui(create::isEnabled));
		Windows.click(create);
		for (long end = System.currentTimeMillis() + 150000; !App.getStore().isLoggedIn();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not logged in; windows: " + Windows.texts() + " ui: "
						+ java.util.Arrays.toString(org.eclipse.swt.widgets.Display.getDefault().getThread().getStackTrace()));
			}
			Thread.sleep(500);
		}
		return App.getStore().getCurrentUserInfo().getName();
	}

	@Test(timeout = 600000)
	public void createInTheWindowThenLogInAgainWithTypedCommands() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client", "installed=true")) {
			assertEquals("=carol", "=" + first.call(AccountJobsTest.class, "createInLoginWindow", "carol", "secret1",
					"carol@example.org"));
		}
		assertEquals("carol@example.org", standin.server.getIdentity().named("carol").getEmail());

		try (Standin.Remote again = standin.startSecondProgram("client", "nogui=1")) {
			String wrong = again.call(Standin.class, "command", "login", "carol", "wrong-password");
			assertTrue(wrong, wrong.contains(Messages2.getString("Error.Logor.5")));
			String unknown = again.call(Standin.class, "command", "login", "nobody", "secret1");
			assertTrue(unknown, unknown.contains(Messages2.getString("Error.Logor.1")));
			String right = again.call(Standin.class, "command", "login", "carol", "secret1");
			assertTrue(right, right.startsWith("Logged in as "));
		}
	}

	@Test(timeout = 180000)
	public void aTakenNameShowsTheProgramsError() throws Exception {
		Standin standin = Standin.start();
		UserInfo taken = new UserInfo(new SafeName("alice"), new EmailContact("alice@example.org", true),
				new ElementKey(1, 99, (byte) 11), (byte) 0);
		standin.server.getIdentity().create(new GroupJoinRequest(taken, new ElementKey(2, 99, (byte) 1), null, null, null));
		standin.startProgram("client", "nogui=1");

		try {
			new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "other@example.org", "", "");
			fail("a second account named alice");
		} catch (ErrorEvent e) {
			assertEquals(Messages2.getString("Error.UserServices.5"), e.getMessage());
			assertEquals("Alice", ((NamedTextMessage) e.getCause()).getText());
		}
		assertEquals("alice@example.org", standin.server.getIdentity().named("ALICE").getEmail());
	}
}
