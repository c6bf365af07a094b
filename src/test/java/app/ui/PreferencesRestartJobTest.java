package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 65 from the program's start: a change of the general page's startup option
 * (PrivacyPreferencesPage: the window shown at start, kept in the local settings) and of its
 * advanced part (the address bar, kept with the account's settings on the server), and of the
 * account page's privacy option (whether others may contact the user, kept with the account known
 * on this machine) is stored on OK and read back by the pages after a restart.
 */
public class PreferencesRestartJobTest {

	/** The options by page: general (0) and account (6). */
	private static final String[][] OPTIONS = { { "StartupPropertiesFacade.3", "ShowDialogPropertiesFacade.address" },
			{ "CommunicationPropertiesFacade.1" } };

	private static final int[] PAGES = { 0, 6 };

	@Test(timeout = 600000)
	public void changesAreReadBackAfterARestart() throws Exception {
		Standin standin = Standin.start();
		String before;
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			before = first.call(PreferencesRestartJobTest.class, "toggle");
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			String login = again.call(Standin.class, "command", "login", "alice", "secret1");
			assertTrue(login, login.startsWith("Logged in as "));
			// the account's settings come from the server a moment after the sign-in: open again until then
			String expected = before.replace('1', 'x').replace('0', '1').replace('x', '0');
			String after = again.call(PreferencesRestartJobTest.class, "read");
			for (int i = 0; i < 60 && !after.equals(expected); i++) {
				Thread.sleep(1000);
				after = again.call(PreferencesRestartJobTest.class, "read");
			}
			assertEquals(expected, after);
			assertEquals(3, after.length());
		}
	}

	/** In the program's JVM: turns each option over and presses OK; returns the states before. */
	public static String toggle(String... none) throws Exception {
		// the sign-in's account data (with the settings) replaces the session's settings when it
		// comes: the user's change is made after that, as a user opens the preferences a moment later
		RecordMessage signedIn = App.getSession().getSettings();
		for (int i = 0; i < 150 && App.getSession().getSettings() == signedIn; i++) {
			Thread.sleep(100);
		}
		StringBuilder before = new StringBuilder();
		for (int page = 0; page < PAGES.length; page++) {
			Shell dialog = open(PAGES[page]);
			for (String option : OPTIONS[page]) {
				Button box = Windows.labelled(dialog, Button.class, option);
				before.append(Windows.ui(box::getSelection) ? '1' : '0');
				Windows.click(box);
			}
			close(dialog, true);
		}
		return before.toString();
	}

	/** In the program's JVM: the states the page shows. */
	public static String read(String... none) throws Exception {
		StringBuilder states = new StringBuilder();
		for (int page = 0; page < PAGES.length; page++) {
			Shell dialog = open(PAGES[page]);
			for (String option : OPTIONS[page]) {
				states.append(Windows.ui(Windows.labelled(dialog, Button.class, option)::getSelection) ? '1' : '0');
			}
			close(dialog, false);
		}
		return states.toString();
	}

	private static Shell open(int page) throws Exception {
		Windows.ui(() -> {
			PreferencesFacade.show(null, page);
			return null;
		});
		return Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
	}

	private static void close(Shell dialog, boolean ok) throws Exception {
		if (ok) {
			Windows.click(Windows.labelled(dialog, Button.class, "IDialogMessages.Ok"));
		} else {
			Windows.ui(() -> {
				dialog.close();
				return null;
			});
		}
		while (!Windows.ui(dialog::isDisposed)) {
			Thread.sleep(200);
		}
	}
}
