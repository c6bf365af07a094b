package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Change password seen from another machine: a machine that signed in as alice with her old
 * password and signed out refuses the old password once she changed it in the window, and takes
 * the new one.
 */
public class PasswordChangeOtherMachineJobTest {

	@Test(timeout = 600000)
	public void theOldPasswordIsRefusedOnAMachineThatUsedIt() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client");
				Standin.Remote other = standin.startSecondProgram("other", "nogui=1")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
			String login = other.call(Standin.class, "command", "login", "alice", "secret1");
			assertTrue(login, login.startsWith("Logged in as "));
			other.call(Standin.class, "command", "logout");
			assertEquals("saved", first.call(PasswordChangeJobTest.class, "change", "newpass1", "new hint"));
			// the user goes over to the other machine: a request it had out before the change is answered meanwhile
			Thread.sleep(2000);

			String old = other.call(Standin.class, "command", "login", "alice", "secret1");
			assertTrue(old, old.contains(Messages2.getString("Error.Logor.5")));
			login = other.call(Standin.class, "command", "login", "alice", "newpass1");
			assertTrue(login, login.startsWith("Logged in as "));
		}
	}
}
