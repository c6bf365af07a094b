package app.ui;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

/**
 * The storage bar from the program's start with its window: after the user uploads a file, the
 * quota the bar reads (the account's access control, which StatusFacade and the storage pages show)
 * follows the use the server counts without anyone asking, as the change notices of the user's own
 * elements and of the content the server stored for them have it read again.
 */
public class StorageBarJobTest {

	@Test(timeout = 180000)
	public void theQuotaTheBarShowsFollowsAnUpload() throws Exception {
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
		root.createChild(new RootName("Docs"), 0, 0, null);
		assertTrue(FolderJobsTest.treeShows("Docs").startsWith("true"));
		long before = bar.getQuota().getTotalUsed();

		Path file = standin.folder.resolve("notes.bin");
		byte[] bytes = new byte[100000];
		new Random(1).nextBytes(bytes);
		Files.write(file, bytes);
		Standin.command("upload", file.toString(), "Alice/Docs");
		while (standin.server.getQuota().usedBy(user) < before + bytes.length) {
			Thread.sleep(300);
		}
		// the server's count as it stands (a later commit of the upload may still add to it)
		while (bar.getQuota().getTotalUsed() != standin.server.getQuota().usedBy(user)) {
			Thread.sleep(300);
		}
		standin.server.stop();
	}
}
