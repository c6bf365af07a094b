package app.ui;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

/**
 * The storage a signed-in user uses, from the program's start without GUI (blobs=1): a small file
 * and a big one (a blob) uploaded with the typed upload grow the use the server counts, the typed
 * showQuota prints it as it is now and the storage bar's quota follows it; deleted into the bin and
 * the bin emptied (as the Empty Trash entry does), the files' contents no longer count.
 */
public class QuotaJobTest {

	private static String used(long bytes) {
		return "Used storage: " + Formatter.formatSize(bytes) + "\n";
	}

	@Test(timeout = 240000)
	public void showQuotaAndTheBarFollowAnUploadAndTheEmptiedBin() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1", "blobs=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		assertTrue(Standin.command("login", "Alice", "secret1").contains("Logged in as Alice"));
		ElementKey user = Services2.getConfig().getUserId();
		RemoteUser root = (RemoteUser) ItemManager.getCurrentRoot();
		RemoteFolder files = root.createChild(new RootName("Files"), 0, 0, null);
		assertTrue(FolderJobsTest.treeShows("Files").startsWith("true"));
		long before = standin.server.getQuota().usedBy(user);

		Path file = standin.folder.resolve("report.bin");
		byte[] bytes = new byte[200000];
		new Random(1).nextBytes(bytes);
		Files.write(file, bytes);
		Path big = standin.folder.resolve("big.bin");
		byte[] blob = new byte[400000];
		new Random(2).nextBytes(blob);
		Files.write(big, blob);
		Standin.command("upload", file.toString(), "Alice/Files");
		Standin.command("upload", big.toString(), "Alice/Files");
		while (standin.server.getQuota().usedBy(user) < before + bytes.length + blob.length) {
			Thread.sleep(300);
		}
		long grown = standin.server.getQuota().usedBy(user);
		String out = Standin.command("showQuota");
		assertTrue(out, out.contains(used(grown)));
		AccessControl bar = root.getAccessControl();
		while (bar.getQuota().getTotalUsed() != grown) {
			Thread.sleep(300);
		}

		files.awaitLoaded(20000);
		files.deleteItems(null, true, files.getChildren(true)).awaitCommit();
		RecycleBin2 bin = root.getRecycleBin();
		bin.processItems(null, DeleteMode.REMOVE_FROM_BIN, Clock2.getSyncedTime(), true, bin.getChildren(true)).awaitCommit();
		long shrunk = standin.server.getQuota().usedBy(user);
		assertTrue(shrunk + " after " + grown, shrunk < grown - bytes.length - blob.length + 1000);
		out = Standin.command("showQuota");
		assertTrue(out, out.contains(used(shrunk)));
		while (bar.getQuota().getTotalUsed() != shrunk) {
			Thread.sleep(300);
		}
		standin.server.stop();
	}
}
