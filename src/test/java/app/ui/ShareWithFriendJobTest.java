package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Sharing a folder with a friend, from the program's start against the replacement server: Bobby
 * (here, with the program's window) and Alice (a second program) are friends already when his
 * program starts. Alice gives Bobby access to her folder "Holiday" as File > Share with friends
 * does; his program, running on, lists the folder and downloads its file, and his friends view
 * shows it on her page. A third user who is no friend of hers does not see it. Made private
 * again (the dialog then no longer shows him granted), the folder is gone for Bobby once he signs
 * in again: his running program keeps the readable copy it holds. The steps build on each other,
 * in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShareWithFriendJobTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	private static final String CONTENT = "a beach, a boat, the sea";

	private static Standin standin;
	private static Standin.Remote alice;

	private static class Pairs extends ResponseFuture implements PairsListHandler {
		public void applyPairs(Subscription[] held) {
			setResult(held);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
		standin.startProgram("bob");
		PeopleJobsTest.signUp("Bobby", "secret2");
		alice = standin.startSecondProgram("alice", "nogui=1");
		ElementKey aliceKey = PeopleJobsTest.key(alice.call(PeopleJobsTest.class, "signUp", "Alice", "secret1"));
		assertEquals("Alice", FriendsJobTest.findAndAsk("alice"));
		alice.call(PeopleJobsTest.class, "answerRequests", "true");
		assertEquals("Alice", PeopleJobsTest.friends("Alice"));
		// friends already when he signs in: his program asks for the news of his friends
		Services2.getManager().getScheduler().waitIdle();
		App.getStore().logout();
		App.getStore().login("bobby", "secret2");
		for (Subscription[] held = new Subscription[0]; !Arrays.toString(held).contains(aliceKey.toString()); Thread.sleep(500)) {
			Pairs pairs = new Pairs();
			new PairSender(SharedProxyManager.getInstance()).sendPairs(pairs, Standin.marker(Services2.getConfig().getUserId()));
			held = (Subscription[]) pairs.awaitResultInterruptibly();
		}
		assertTrue(alice.call(ShareWithFriendJobTest.class, "folderWithFile", "Holiday", "beach.txt", CONTENT).startsWith("Uploaded"));
	}

	@AfterClass
	public static void stop() throws Exception {
		if (alice != null) {
			alice.close();
		}
		standin.server.stop();
	}

	/** In a program's JVM: a folder of this name in the user's files, with a file of this name and content. */
	public static String folderWithFile(String... folderFileContent) throws Exception {
		FolderJobsTest.mkdir(folderFileContent[0]);
		Path src = Files.createTempDirectory("src");
		Files.write(src.resolve(folderFileContent[1]), folderFileContent[2].getBytes());
		return Standin.command("upload", src.resolve(folderFileContent[1]).toString(),
				ItemManager.getCurrentRoot().getDisplayName() + "/" + folderFileContent[0]);
	}

	/**
	 * In a program's JVM: the access dialog of the named folder of the signed-in user, confirmed.
	 * Granted, as File > Share with friends opens it (private access off) with the friend's box
	 * ticked; else as its Make private does (ShareLockTask: private access on). Answers whether
	 * the friend had access when the dialog opened.
	 */
	public static String share(String... folderFriendGranted) throws Exception {
		Folder2 root = (Folder2) ItemManager.getCurrentRoot();
		root.awaitLoaded(20000);
		for (Item item : root.getChildren(true)) {
			if (item.resolveNode().getDisplayName().equals(folderFriendGranted[0])) {
				AccessControlDialogFacade dialog = new AccessControlDialogFacade(new FolderLinkAccess(item.resolveNode()), null);
				boolean granted = Boolean.parseBoolean(folderFriendGranted[2]);
				dialog.setPrivateAccess(!granted);
				String had = "no " + folderFriendGranted[1];
				for (Object o : dialog.getUserCandidates()) {
					AccessCandidate candidate = (AccessCandidate) o;
					if (candidate.getName().equals(folderFriendGranted[1])) {
						had = "had access " + candidate.isGranted();
						candidate.setGranted(granted);
					}
				}
				dialog.process();
				Services2.getManager().getScheduler().waitIdle();
				return had;
			}
		}
		return "no " + folderFriendGranted[0];
	}

	/** In a program's JVM: the typed command's answer once it holds the text, or after 30 s. */
	public static String commandUntil(String... textAndCommand) throws Exception {
		String[] command = Arrays.copyOfRange(textAndCommand, 1, textAndCommand.length);
		String answer = "";
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			answer = Standin.command(command);
			if (answer.contains(textAndCommand[0])) {
				break;
			}
		}
		return answer;
	}

	/** The readable folders the friends view shows on the friend's page, with their names. */
	private static Map<String, AbstractItemNode> friendsFiles(String friend) throws Exception {
		Map<String, AbstractItemNode> shown = new TreeMap<>();
		for (Object o : ItemManager.getRootStore().getMemberNodes()) {
			RemoteUser user = (RemoteUser) o;
			if (user.getDisplayName().equals(friend)) {
				((Folder2) user).awaitLoaded(20000);
				for (Item item : (List<Item>) user.getSections(true)[0].getItemList()) {
					try {
						Undeclared.mayThrow(ElementSecurityException.class);
						shown.put(item.resolveNode().getDisplayName(), item.resolveNode());
					} catch (ItemException | ElementSecurityException e) {
						// not readable: the view hides it
					}
				}
			}
		}
		return shown;
	}

	@Test(timeout = 300000)
	public void t1_aFolderSharedWithAFriendOpensInHisProgram() throws Exception {
		assertEquals("had access false", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "true"));

		String listed = commandUntil("beach", "list", "Alice/Holiday");
		assertTrue(listed, listed.contains("beach.txt"));
		Path got = Files.createDirectories(standin.folder.resolve("got"));
		assertTrue(Standin.command("download", "Alice/Holiday/beach.txt", got.toString()).contains("Downloaded"));
		assertArrayEquals(CONTENT.getBytes(), Files.readAllBytes(got.resolve("beach.txt")));
	}

	@Test(timeout = 300000)
	public void t2_theFriendsViewShowsTheSharedFolderAndItsFile() throws Exception {
		Map<String, AbstractItemNode> shown = friendsFiles("Alice");
		for (long end = System.currentTimeMillis() + 30000; shown.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(500)) {
			shown = friendsFiles("Alice");
		}
		assertEquals("[Holiday]", shown.keySet().toString());
		// opened there, it lists her file
		Folder2 holiday = (Folder2) shown.get("Holiday");
		holiday.awaitLoaded(20000);
		assertEquals("beach", holiday.getChildren(false).get(0).resolveNode().getDisplayName());
	}

	@Test(timeout = 300000)
	public void t3_aUserWhoIsNoFriendDoesNotSeeIt() throws Exception {
		try (Standin.Remote carol = standin.startSecondProgram("carol", "nogui=1")) {
			carol.call(PeopleJobsTest.class, "signUp", "Carol", "secret3");
			// her files are found, the folder is not
			String listed = carol.call(Standin.class, "command", "list", "Alice/Holiday");
			assertTrue(listed, listed.startsWith("Problem") && listed.contains("/Alice/Holiday"));
		}
	}

	@Test(timeout = 300000)
	public void t4_madePrivateTheFolderIsGoneForTheFriend() throws Exception {
		assertEquals("had access true", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "false"));
		assertEquals("had access false", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "false"));
		Services2.getManager().getScheduler().waitIdle();
		App.getStore().logout();
		App.getStore().login("bobby", "secret2");
		String listed = commandUntil("Problem", "list", "Alice/Holiday");
		assertTrue(listed, listed.startsWith("Problem") && listed.contains("/Alice/Holiday"));
		assertEquals("{}", friendsFiles("Alice").toString());
	}
}
