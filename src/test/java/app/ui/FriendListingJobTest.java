package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A friend's files typed (nogui=1), from the program's start: Alice (a second program) has a
 * folder shared with Bobby and one of her own; Bobby's typed "list Alice" lists the shared one and
 * leaves out the one he may not read.
 */
public class FriendListingJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	@Test(timeout = 300000)
	public void listOfAFriendLeavesOutHerFoldersHeMayNotRead() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("bob", "nogui=1");
		PeopleJobsTest.signUp("Bobby", "secret2");
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1")) {
			alice.call(PeopleJobsTest.class, "signUp", "Alice", "secret1");
			assertEquals("Alice", FriendsJobTest.findAndAsk("alice"));
			alice.call(PeopleJobsTest.class, "answerRequests", "true");
			assertEquals("Alice", PeopleJobsTest.friends("Alice"));
			assertEquals("made", alice.call(FolderJobsTest.class, "mkdir", "Diary"));
			assertTrue(alice.call(ShareWithFriendJobTest.class, "folderWithFile", "Holiday", "beach.txt", "sea").startsWith("Uploaded"));
			assertEquals("had access false", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "true"));
		}
		String listed = ShareWithFriendJobTest.commandUntil("Holiday", "list", "Alice");
		assertTrue(listed, listed.contains("Holiday/"));
		assertFalse(listed, listed.contains("Diary"));
		standin.server.stop();
	}
}
