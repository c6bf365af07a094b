package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Password shares from the program's start: a user gives a folder a password (as the share
 * dialog's password link does); the folder then has its password link, and the account's password
 * category keeps the password for the folder.
 */
public class PasswordShareJobTest {

	@Test(timeout = 240000)
	public void aFolderGivenAPasswordKeepsItInTheAccount() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		RemoteUser root = ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		RemoteFolder secret = root.createChild(new RootName("Secret"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		secret.createPasswordView(new Password("opensesame", true)).awaitCommit();
		Services2.getManager().getScheduler().waitIdle();
		assertTrue(secret.hasPasswordLink());

		// the account's password category keeps the folder's password
		assertTrue(Services2.getConfig().getAccount().isEligible(secret.getKey()));
		// a second password for it leaves it as it is
		assertNull(secret.createPasswordView(new Password("opensesame", true)));
	}
}
