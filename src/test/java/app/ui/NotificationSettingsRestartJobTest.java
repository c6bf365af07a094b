package app.ui;

import static org.junit.Assert.*;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Job 38's notification settings from the program's start: a setting of the notifications page
 * (Tools > Notification settings) turned over and confirmed with OK is read back by the page after
 * a restart; the friends' files one, whose switch is a rule of the settings (ItemAccessRule).
 */
public class NotificationSettingsRestartJobTest {

	private static final String OPTION = "Notifications.friends.files";

	@Test(timeout = 600000)
	public void aChangedNotificationSettingIsKeptAfterARestart() throws Exception {
		Standin standin = Standin.start();
		String before;
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			before = first.call(NotificationSettingsRestartJobTest.class, "option", "toggle");
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			String login = again.call(Standin.class, "command", "login", "alice", "secret1");
			assertTrue(login, login.startsWith("Logged in as "));
			assertEquals(before.equals("true") ? "false" : "true", again.call(NotificationSettingsRestartJobTest.class, "option", "read"));
		}
	}

	/** In the program's JVM: the option's state on the page (as Tools > Notification settings opens it); "toggle" turns it over and presses OK. */
	public static String option(String... toggle) throws Exception {
		Windows.ui(() -> {
			PreferencesFacade.show(null, 5);
			return null;
		});
		Shell dialog = Windows.shell(Messages2.getString("PreferencesSelectorFacade.Title"), 30000);
		Button box = Windows.labelled(dialog, Button.class, OPTION);
		boolean state = Windows.ui(box::getSelection);
		if (toggle[0].equals("toggle")) {
			Windows.click(box);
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
		return Boolean.toString(state);
	}
}
