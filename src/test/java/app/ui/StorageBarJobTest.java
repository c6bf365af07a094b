package app.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The storage bar from the program's start: after the user stores something, the quota the bar
 * reads (the account's access control, which StatusFacade and the storage pages show) follows the
 * use the server counts without anyone asking, as the change notice of the user's own elements has
 * it read again.
 */
public class StorageBarJobTest {

	@Test(timeout = 180000)
	public void theQuotaTheBarShowsFollowsAStoredFolder() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		ElementKey user = Services2.getConfig().getUserId();
		RemoteUser root = ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		AccessControl bar = root.getAccessControl();
		long before = bar.getQuota().getTotalUsed();

		root.createChild(new RootName("Docs"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		long counted = standin.server.getQuota().usedBy(user);
		assertTrue(counted + " after " + before, counted > before);
		while (bar.getQuota().getTotalUsed() != counted) {
			Thread.sleep(300);
		}
		standin.server.stop();
	}
}
