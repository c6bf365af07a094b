package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Remember me typed: after "login NAME PASSWORD enableAutoLogin", the next start without window
 * is signed in by itself and answers showQuota.
 */
public class RememberMeTypedJobTest {

	@Test(timeout = 600000)
	public void theNextTypedStartIsSignedIn() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote first = standin.startSecondProgram("client")) {
			first.call(AccountJobsTest.class, "createInLoginWindow", "alice", "secret1", "alice@example.org");
		}
		try (Standin.Remote typed = standin.startSecondProgram("client", "nogui=1")) {
			String login = typed.call(Standin.class, "command", "login", "alice", "secret1", "enableAutoLogin");
			assertTrue(login, login.startsWith("Logged in as alice"));
		}
		try (Standin.Remote again = standin.startSecondProgram("client", "nogui=1")) {
			String quota = again.call(Standin.class, "command", "showQuota");
			assertTrue(quota, quota.startsWith("Total storage: 1 GB"));
		}
	}
}
