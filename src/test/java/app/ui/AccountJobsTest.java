package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/** Creating an account and logging in, from the program's start, against the replacement server. */
public class AccountJobsTest {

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
