package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Password shares from the program's start: a user gives a folder a password (as the share
 * dialog's password link does); the folder then has its password link, and the account's password
 * category keeps the password for the folder. Another user (a second program) opens the folder's
 * path with that password through the program's password dialog and sees its folders; a wrong
 * password gets the dialog's refusal.
 */
public class PasswordShareJobTest {

	@Test(timeout = 300000)
	public void aFolderGivenAPasswordOpensForAnotherUserWithIt() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		RemoteUser root = ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		RemoteFolder secret = root.createChild(new RootName("Secret"), 0, 0, null);
		secret.createChild(new RootName("Inside"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		secret.createPasswordView(new Password("opensesame", true)).awaitCommit();
		Services2.getManager().getScheduler().waitIdle();
		assertTrue(secret.hasPasswordLink());

		// the account's password category keeps the folder's password
		assertTrue(Services2.getConfig().getAccount().isEligible(secret.getKey()));
		// a second password for it leaves it as it is
		assertNull(secret.createPasswordView(new Password("opensesame", true)));

		try (Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			bob.call(PasswordShareJobTest.class, "createAndLogIn", "bobby", "secret2");
			assertEquals(Messages2.getString("Error.Password.invalid.msg"),
					bob.call(PasswordShareJobTest.class, "open", "/alice/Secret", "wrongpass"));
			assertEquals("Inside", bob.call(PasswordShareJobTest.class, "open", "/alice/Secret", "opensesame"));
		}
	}

	public static String createAndLogIn(String... account) throws Exception {
		new CreateAccountFacade().createAccount(account[1], account[1], account[0], account[0] + "@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login(account[0], account[1]);
		}
		return App.getStore().getCurrentUserInfo().getName();
	}

	/**
	 * Opens the path as the program does where a lookup meets a folder kept by a password: the
	 * password dialog's facade (LoginPasswordDialog) gets the typed password and resolves the
	 * path. Answers the names of the folder's children, or the dialog's error.
	 */
	public static String open(String... pathAndPassword) throws Exception {
		Path path = new Path(pathAndPassword[0]);
		FolderAccess access;
		try {
			ItemManager.getInstance().fetch(path, false);
			return "opened without password";
		} catch (ItemConflictException conflict) {
			access = conflict.getResultError();
		}
		LoginPasswordDialog dialog = new LoginPasswordDialog(new PasswordItemResolver(access, path));
		if (!dialog.hasPassword()) {
			return "no password asked";
		}
		try {
			dialog.setCredentials("", "", pathAndPassword[1], false);
		} catch (ErrorEvent e) {
			return e.getMessage();
		}
		Folder2 folder = (Folder2) dialog.requireItem();
		folder.awaitLoaded(20000);
		StringBuilder names = new StringBuilder();
		for (Item item : folder.getChildren(true)) {
			names.append(names.length() > 0 ? "," : "").append(item.resolveNode().getDisplayName());
		}
		return names.toString();
	}
}
