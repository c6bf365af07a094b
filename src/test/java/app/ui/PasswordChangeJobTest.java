package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Change password and hint from the program's start: the account page of the preferences refuses
 * a confirmation that differs with the program's error and stays open; a new password and hint
 * saved on OK reach the user's root, so the hint is the server's and the next login takes the new
 * password, not the old one.
 */
public class PasswordChangeJobTest {

	@Test(timeout = 240000)
	public void theNewPasswordAndHintAreTheAccountsAfterOk() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		Windows.ui(() -> {
			PreferencesFacade.show(null, 6);
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
		FilesWindow.type(dialog, 0, "secret22");
		FilesWindow.type(dialog, 1, "secret23");
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		// the error of the confirmation opens over the dialog, which stays open
		Shell error = null;
		for (long end = System.currentTimeMillis() + 20000; error == null; Thread.sleep(200)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
			error = Windows.ui(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.getData() instanceof ErrorMessageDialog) {
						return s;
					}
				}
				return null;
			});
		}
		Shell shown = error;
		Windows.ui(() -> {
			shown.close();
			return null;
		});
		assertFalse(Windows.ui(dialog::isDisposed));

		FilesWindow.type(dialog, 1, "secret22");
		FilesWindow.type(dialog, 2, "the blue door");
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		for (long end = System.currentTimeMillis() + 60000; !Windows.ui(dialog::isDisposed); Thread.sleep(200)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
		}
		assertEquals("the blue door", standin.server.getIdentity().named("alice").getHint());

		Standin.command("logout");
		String old = Standin.command("login", "alice", "secret1");
		assertTrue(old, old.contains(Messages2.getString("Error.Logor.5")));
		String login = Standin.command("login", "alice", "secret22");
		assertTrue(login, login.startsWith("Logged in as "));
	}
}
