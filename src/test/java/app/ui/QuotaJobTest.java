package app.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The storage a signed-in user uses, from the program's start without GUI: what the user stores
 * grows the use the server counts, and the typed showQuota prints it as it is now.
 */
public class QuotaJobTest {

	private static String used(long bytes) {
		return "Used storage: " + Formatter.formatSize(bytes) + "\n";
	}

	@Test(timeout = 180000)
	public void showQuotaFollowsWhatTheUserStores() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		ElementKey user = Services2.getConfig().getUserId();
		Folder2 root = (Folder2) ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		long before = standin.server.getQuota().usedBy(user);

		root.createChild(new RootName("Docs"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		long grown = standin.server.getQuota().usedBy(user);
		assertTrue(grown + " after " + before, grown > before);
		String out = Standin.command("showQuota");
		assertTrue(out, out.contains(used(grown)));

		standin.server.stop();
	}
}
