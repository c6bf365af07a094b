package app.ui;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

/**
 * Folders made on the drive (the file system the mounted drive serves, CachingFileSystem): a new
 * folder under a folder the user may create folders in becomes a folder in the cloud; one under a
 * place that is not a folder is refused.
 */
public class DriveFoldersJobTest {

	@Test(timeout = 180000)
	public void aFolderMadeOnTheDriveIsMadeInTheCloud() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Alice", "alice@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login("alice", "secret1");
		}
		RemoteUser root = ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		root.createChild(new RootName("Docs"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();

		CachingFileSystem drive = new CachingFileSystem(0);
		drive.createFolder(new Path("alice", "Docs", "Letters"));
		Services2.getManager().getScheduler().waitIdle();
		String tree = FolderJobsTest.treeShows("Docs", "  Letters");
		assertTrue(tree, tree.startsWith("true"));

		try {
			drive.createFolder(new Path("alice", "Nowhere", "Letters"));
			fail("a folder in a place that is not there");
		} catch (IOException e) {
			// the drive answers with the file system's error
		}
	}
}
