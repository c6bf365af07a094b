package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Change password and hint from the program's start: the account page of the preferences hides the
 * typed passwords, refuses a confirmation that differs with the program's error, told as the hint's
 * box takes the focus and, that notice closed, once again on OK, and stays open; a new password and hint
 * saved on OK reach the user's root, so the hint is the server's and, after a restart, the login
 * takes the new password and refuses the old one.
 */
public class PasswordChangeJobTest {

	@Test(timeout = 480000)
	public void theNewPasswordAndHintAreTheAccountsAfterOk() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			assertEquals("saved", first.call(PasswordChangeJobTest.class, "change", "secret22", "the blue door"));
		}
		assertEquals("the blue door", standin.server.getIdentity().named("alice").getHint());

		try (Standin.Remote again = standin.startSecondProgram("client", "nogui=1")) {
			String old = again.call(Standin.class, "command", "login", "alice", "secret1");
			assertTrue(old, old.contains(Messages2.getString("Error.Logor.5")));
			String login = again.call(Standin.class, "command", "login", "alice", "secret22");
			assertTrue(login, login.startsWith("Logged in as "));
		}
	}

	/**
	 * In the program's JVM: the account page filled box by box, first with a confirmation that
	 * differs (its error shows as the box is left; that notice closed, OK must tell it again and the
	 * page stay open), then with the password confirmed and the hint; OK.
	 */
	public static String change(String... passwordAndHint) throws Exception {
		Windows.ui(() -> {
			PreferencesFacade.show(null, 6);
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
		for (int i = 0; i < 2; i++) {
			Text box = Windows.find(dialog, Text.class, i);
			assertTrue("the password boxes hide what is typed", Windows.ui(() -> (box.getStyle() & SWT.PASSWORD) != 0));
		}
		// each box typed in, then left for the next one
		FilesWindow.type(dialog, 0, passwordAndHint[0]);
		leave(dialog, 0);
		FilesWindow.type(dialog, 1, passwordAndHint[0] + "x");
		leave(dialog, 1);
		// the keys typed into the hint close the notice (its space presses the notice's button)
		Shell first = notice(dialog);
		Windows.click(Windows.labelled(first, Button.class, "IDialogMessages.Ok"));
		for (long end = System.currentTimeMillis() + 60000; !Windows.ui(first::isDisposed); Thread.sleep(200)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
		}
		FilesWindow.type(dialog, 2, passwordAndHint[1]);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		Shell error = notice(dialog);
		Thread.sleep(3000);
		// told again on OK, once: the one notice is the only window over the preferences
		assertEquals(1, (int) Windows.ui(() -> {
			int open = 0;
			for (Shell s : dialog.getShells()) {
				open += s.isDisposed() ? 0 : 1;
			}
			return open;
		}));
		Windows.ui(() -> {
			error.close();
			return null;
		});
		assertFalse(Windows.ui(dialog::isDisposed));

		FilesWindow.type(dialog, 1, passwordAndHint[0]);
		FilesWindow.type(dialog, 2, passwordAndHint[1]);
		Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		for (long end = System.currentTimeMillis() + 60000; !Windows.ui(dialog::isDisposed); Thread.sleep(200)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
		}
		return "saved";
	}

	/** Waits for the program's error notice over the dialog. */
	private static Shell notice(Shell dialog) throws Exception {
		Shell error = null;
		for (long end = System.currentTimeMillis() + 60000; error == null; Thread.sleep(200)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
			error = Windows.ui(() -> {
				for (Shell s : dialog.getShells()) {
					if (!s.isDisposed() && s.getData() instanceof ErrorMessageDialog) {
						return s;
					}
				}
				return null;
			});
		}
		return error;
	}

	/** The box loses the focus, as a click on the next one makes it. */
	private static void leave(Shell dialog, int index) throws Exception {
		Text box = Windows.find(dialog, Text.class, index);
		Windows.ui(() -> {
			box.notifyListeners(SWT.FocusOut, new Event());
			return null;
		});
	}
}
