package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Sharing a folder with a friend, from the program's start against the replacement server: Bobby
 * and Alice (a second program) are friends already when his program (here, with its window)
 * starts. Alice gives Bobby access to her folder "Holiday" as File > Share with friends does; his
 * program, running on, lists the folder and downloads its file, his open news page lists it among
 * her new files, and his friends view shows it on her page and opens it. A third user who is no friend of hers does not see it. Made private again
 * (the dialog then no longer shows him granted), the folder is gone for a program of his started
 * anew; his running program keeps the readable copy it holds. The steps build on each other, in
 * name order.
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
		alice = standin.startSecondProgram("alice", "nogui=1");
		ElementKey aliceKey = PeopleJobsTest.key(alice.call(PeopleJobsTest.class, "signUp", "Alice", "secret1"));
		try (Standin.Remote first = standin.startSecondProgram("bob-first", "nogui=1")) {
			first.call(PeopleJobsTest.class, "signUp", "Bobby", "secret2");
			assertEquals("Alice", first.call(FriendsJobTest.class, "findAndAsk", "alice"));
			alice.call(PeopleJobsTest.class, "answerRequests", "true");
			assertEquals("Alice", first.call(PeopleJobsTest.class, "friends", "Alice"));
		}
		// friends already when his program starts: signed in through its login window, it asks for
		// the news of his friends
		standin.startProgram("bob", "installed=true", "nomount=1");
		Shell login = Windows.shell(Messages2.getString("LoginFacade.0"), 20000);
		Text user = Windows.find(login, Text.class, 0);
		Text secret = Windows.find(login, Text.class, 1);
		Windows.ui(() -> {
			user.setText("bobby");
			secret.setText("secret2");
			return null;
		});
		Windows.click(Windows.labelled(login, Button.class, "LoginFacade.3"));
		while (Windows.ui(() -> ServiceLocator.getUi().getMainFacade()) == null) {
			Thread.sleep(200);
		}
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

	/** In a program's JVM: the typed command's answer once it holds the text, or after a minute. */
	public static String commandUntil(String... textAndCommand) throws Exception {
		String[] command = Arrays.copyOfRange(textAndCommand, 1, textAndCommand.length);
		String answer = "";
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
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
		App.getInstance().getReader().createPanel();
		NotificationsPage page = Windows.ui(() -> new NotificationsPage());
		assertEquals("had access false", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "true"));

		String listed = commandUntil("beach", "list", "Alice/Holiday");
		assertTrue(listed, listed.contains("beach.txt"));
		Path got = Files.createDirectories(standin.folder.resolve("got"));
		assertTrue(Standin.command("download", "Alice/Holiday/beach.txt", got.toString()).contains("Downloaded"));
		assertArrayEquals(CONTENT.getBytes(), Files.readAllBytes(got.resolve("beach.txt")));

		// his open news page lists it among her new files, without a restart
		String files = Messages2.getString("NotificationContainer.NewFiles");
		FileGroup news = null;
		for (long end = System.currentTimeMillis() + 60000; news == null && System.currentTimeMillis() < end; Thread.sleep(300)) {
			for (FileGroup section : Windows.ui(() -> page.getSource().getSections(false))) {
				if (section.getTitle().endsWith(files)) {
					news = section;
				}
			}
		}
		assertEquals("Alice: " + files, news.getTitle());
		assertEquals(1, news.size());
		assertEquals("Holiday", ((Item) news.getItemList().get(0)).resolveNode().getDisplayName());
	}

	@Test(timeout = 300000)
	public void t2_theFriendsViewShowsTheSharedFolderAndItsFile() throws Exception {
		Map<String, AbstractItemNode> shown = friendsFiles("Alice");
		for (long end = System.currentTimeMillis() + 60000; shown.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(500)) {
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
		// a program of his started while it is shared (signed in on another machine) finds it ...
		try (Standin.Remote again = standin.startSecondProgram("bob-shared", "nogui=1")) {
			assertTrue(again.call(Standin.class, "command", "login", "bobby", "secret2").contains("Logged in"));
			assertTrue(again.call(ShareWithFriendJobTest.class, "commandUntil", "beach", "list", "Alice/Holiday").contains("beach.txt"));
		}
		assertEquals("had access true", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "false"));
		assertEquals("had access false", alice.call(ShareWithFriendJobTest.class, "share", "Holiday", "Bobby", "false"));
		// ... one started once it is private does not
		try (Standin.Remote again = standin.startSecondProgram("bob-private", "nogui=1")) {
			assertTrue(again.call(Standin.class, "command", "login", "bobby", "secret2").contains("Logged in"));
			String listed = again.call(Standin.class, "command", "list", "Alice/Holiday");
			assertTrue(listed, listed.startsWith("Problem") && listed.contains("/Alice/Holiday"));
		}
	}
}
