package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The forgotten password from the program's start, with its windows: the login window's link
 * opens the recovery wizard, which sends the name and address to the server and shows its
 * confirmation; the server mails the password's hint to the account's address (found without
 * case). An address no account has, given without a name, gets the program's own message.
 */
public class ForgottenPasswordJobTest {

	@Test(timeout = 600000)
	public void theHintIsMailedAndAnUnknownAddressIsRefused() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
		}
		try (Standin.Remote again = standin.startSecondProgram("client")) {
			String shown = again.call(ForgottenPasswordJobTest.class, "recover", "alice", "ALICE@example.org");
			assertTrue(shown, shown.contains(Messages2.getString("PasswordRecovery.10")));
			String mail = "";
			for (File each : standin.folder.resolve("standin-data/mail").toFile().listFiles()) {
				mail += new String(Files.readAllBytes(each.toPath()), StandardCharsets.UTF_8);
			}
			assertTrue(mail, mail.contains("To: alice@example.org\n") && mail.contains("Password hint: my hint"));

			shown = again.call(ForgottenPasswordJobTest.class, "recover", "", "nobody@example.org");
			assertTrue(shown, shown.contains(Messages2.getString("Error.PasswordRecoveryService.notfound", "nobody@example.org")));
		}
	}

	/**
	 * In the program's JVM: the login window's link to the recovery wizard, the name and address
	 * typed and Next pressed; returns what the windows then show, and closes the wizard.
	 */
	public static String recover(String... values) throws Exception {
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 30000);
		Windows.click(Windows.labelled(login, Link.class, "LoginFacade.hint"));
		Shell wizard = Windows.shell(Messages2.getString("PasswordRecovery.0"), 20000);
		FilesWindow.type(wizard, 0, values[0]);
		FilesWindow.type(wizard, 1, values[1]);
		Windows.click(Windows.labelled(wizard, Button.class, "IDialogMessages.Next"));
		// the server's answer: the confirmation, or the message for an address no account has
		String sent = Messages2.getString("PasswordRecovery.10"), unknown = Messages2.getString("Error.PasswordRecoveryService.notfound", values[1]);
		String shown = Windows.texts();
		for (int i = 0; i < 300 && !shown.contains(sent) && !shown.contains(unknown); i++) {
			Thread.sleep(200);
			shown = Windows.texts();
		}
		Windows.ui(() -> {
			for (Shell s : org.eclipse.swt.widgets.Display.getDefault().getShells()) {
				if (!s.isDisposed() && s != login && s.getParent() != null) {
					s.close();
				}
			}
			return null;
		});
		return shown;
	}
}
