package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Change password seen from another machine: a machine where alice signed in with her old
 * password and which was then quit refuses the old password at its next start once she changed
 * it in the window (Manage account), and takes the new one.
 */
public class PasswordChangeOtherMachineJobTest {

	@Test(timeout = 600000)
	public void theOldPasswordIsRefusedOnAMachineThatUsedIt() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			try (Standin.Remote other = standin.startSecondProgram("other", "nogui=1")) {
				String login = other.call(Standin.class, "command", "login", "alice", "secret1");
				assertTrue(login, login.startsWith("Logged in as "));
				try {
					other.call(Standin.class, "command", "exit");
				} catch (AssertionError e) {
					// the program ended with its answer
				}
			}
			first.call(ManageAccountJobTest.class, "change", "newpass1", "newpass1", "new hint");

			try (Standin.Remote other = standin.startSecondProgram("other", "nogui=1")) {
				String old = other.call(Standin.class, "command", "login", "alice", "secret1");
				assertTrue(old, old.contains(Messages2.getString("Error.Logor.5")));
				String login = other.call(Standin.class, "command", "login", "alice", "newpass1");
				assertTrue(login, login.startsWith("Logged in as "));
			}
		}
	}
}
