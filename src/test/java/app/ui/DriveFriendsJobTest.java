package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Path;

import org.junit.Test;

import fuse.Filesystem3;
import fuse.FuseMount;

/**
 * The drive's friends folder from the program's start (nogui=1, installed, with a mount point):
 * once Bobby (a second program) asked Alice and she said yes, the mounted drive shows her friends
 * folder with Bobby in it (the friendship change refreshes the drive's friends and groups folders).
 */
public class DriveFriendsJobTest {

	@Test(timeout = 300000)
	public void theDriveListsAFriendOnceTheFriendshipIsMade() throws Exception {
		Standin standin = Standin.start();
		Path drive = standin.folder.resolve("drive");
		standin.startProgram("client", "nogui=1", "installed=true", "mount=" + drive);
		PeopleJobsTest.signUp("Alice", "secret1");
		try (Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			bob.call(PeopleJobsTest.class, "signUp", "Bobby", "secret2");
			assertEquals("Alice", bob.call(FriendsJobTest.class, "findAndAsk", "alice"));
			PeopleJobsTest.answerRequests("true");
			assertEquals("Bobby", PeopleJobsTest.friends("Bobby"));
		}
		Filesystem3 fs = FuseMount.filesystem(drive.toString());
		String contacts = FolderType.MY_FRIENDS.getFolder().toString();
		String root = "";
		for (long end = System.currentTimeMillis() + 60000; !root.contains(contacts) && System.currentTimeMillis() < end; Thread.sleep(300)) {
			root = list(fs, "/");
		}
		assertTrue(root, root.contains(contacts));
		assertEquals("[., .., Bobby]", list(fs, "/" + contacts));
		standin.server.stop();
	}

	private static String list(Filesystem3 fs, String dir) throws Exception {
		java.util.List<String> names = new java.util.ArrayList<>();
		fs.getdir(dir, (name, inode, mode) -> names.add(name));
		return names.toString();
	}
}
