package app.ui;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Friends from the program's start, against the replacement server: two new users, each in a
 * program of their own (alice here, bob in a second JVM), find each other, ask, decline and
 * confirm, sort friends into categories, contact and remove each other, with the program's own
 * classes as its dialogs and actions join them. The steps build on each other, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PeopleJobsTest {

	static {
		// as the program runs when started (the README's start has no -ea)
		ClassLoader.getSystemClassLoader().setPackageAssertionStatus("app.ui", false);
	}

	private static Standin standin;
	private static Standin.Remote bob;
	private static ElementKey aliceKey, bobKey;

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
		standin.startProgram("alice", "nogui=1");
		aliceKey = key(signUp("Alice", "secret1"));
		bob = standin.startSecondProgram("bob", "nogui=1");
		bobKey = key(bob.call(PeopleJobsTest.class, "signUp", "Bobby", "secret2"));
	}

	@AfterClass
	public static void stop() throws Exception {
		if (bob != null) {
			bob.close();
		}
		standin.server.stop();
	}

	/** The key of its text, [id,category,type]. */
	static ElementKey key(String text) {
		String[] parts = text.substring(1, text.length() - 1).split(",");
		return new ElementKey(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Byte.parseByte(parts[2]));
	}

	/** A new account, signed in; answers the user's key. */
	public static String signUp(String... nameAndPassword) throws Exception {
		String name = nameAndPassword[0];
		new CreateAccountFacade().createAccount(nameAndPassword[1], nameAndPassword[1], name,
				name.toLowerCase() + "@example.org", "", "");
		if (!App.getStore().isLoggedIn()) {
			App.getStore().login(name.toLowerCase(), nameAndPassword[1]);
		}
		return ItemManager.getCurrentRoot().getKey().toString();
	}

	/** The find-friends wizard's steps: the search, then a request to each user found. */
	private static String askFriend(String name) throws Exception {
		MainFacade2 search = new MainFacade2(null);
		search.runSearch(name);
		assertNull(search.getException());
		FindDialog requests = new FindDialog(null);
		requests.process(search.getResults());
		return requests.getSummary();
	}

	/**
	 * The friend requests the signed-in user has to answer, once one came (as the news page and
	 * the tray balloon show them), answered yes or no; answers their summaries.
	 */
	public static String answerRequests(String... accept) throws Exception {
		RelationManager relations = Services2.getConfig().getSession().getFileStore();
		for (long end = System.currentTimeMillis() + 30000; relations.size() == 0 && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
		}
		List<String> summaries = new ArrayList<>();
		for (Object relation : relations.getRelations().values()) {
			FriendRequest request = new FriendRequest(ItemManager.getCurrentRoot().getKey(), (Relation) relation);
			if (request.isIncomingFriendRequest() && request.canRespond()) {
				summaries.add(request.getSummary());
				request.respond(null, Boolean.parseBoolean(accept[0]), "hello");
			}
		}
		Services2.getManager().getScheduler().waitIdle();
		return summaries.toString();
	}

	/** The names of the signed-in user's friends, once they are the given ones (or after 30 s). */
	public static String friends(String... expected) throws Exception {
		String names = "";
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			Services2.getManager().getScheduler().waitIdle();
			List<String> list = new ArrayList<>();
			for (Object friend : ItemManager.getRootStore().getMemberNodes()) {
				list.add(((SecuredEntry) friend).getDisplayName());
			}
			names = String.join(",", list);
			if (names.equals(String.join(",", expected))) {
				break;
			}
		}
		return names;
	}

	@Test(timeout = 180000)
	public void t01_findAFriendWhoDeclinesThenConfirms() throws Exception {
		// a request to oneself is refused before anything is sent
		try {
			new AddFriendDialogFacade(null, (RemoteUser) ItemManager.getCurrentRoot());
			fail("a friend request to oneself");
		} catch (ItemException e) {
			// refused
		}

		assertEquals(Messages2.getString("AddFriendDialogFacade.sendrequest", "Bobby"), askFriend("bobb"));
		assertTrue(standin.server.getIdentity().getRelations().between(aliceKey, bobKey).isAwaitingReply(aliceKey));
		String asked = bob.call(PeopleJobsTest.class, "answerRequests", "false");
		assertTrue(asked, asked.contains("Alice"));
		assertEquals("", friends());
		assertEquals("", bob.call(PeopleJobsTest.class, "friends"));

		askFriend("Bobby");
		bob.call(PeopleJobsTest.class, "answerRequests", "true");
		assertEquals("Bobby", friends("Bobby"));
		assertEquals("Alice", bob.call(PeopleJobsTest.class, "friends", "Alice"));
		assertTrue(standin.server.getIdentity().getRelations().connected(aliceKey, bobKey));
	}

	@Test(timeout = 120000)
	public void t02_sortAFriendIntoACategory() throws Exception {
		NameIndexAction family = new NameIndexAction("Family");
		family.watch();
		family.awaitExecution();
		assertEquals("Family", ItemManager.getRootStore().getSubtreeName(family.getIndex()));

		HashSet<ElementKey> friends = new HashSet<>();
		friends.add(bobKey);
		BulkMessage put = new BulkMessage(friends, family.getIndex(), true);
		put.watch();
		put.awaitExecution();
		ItemList state = ItemManager.getRootStore().getFolder().getState();
		assertEquals("[" + bobKey + "]", state.membersOf(state.getEntryAt(family.getIndex()).getKey()).toString());
	}

	@Test(timeout = 120000)
	public void t05_contactAFriendThroughTheServer() throws Exception {
		RemoteUser friend = (RemoteUser) ItemManager.getRootStore().getMemberNodes().get(0);
		// as IndirectMessageAction sends the text typed: through the server (its mail stand-in)
		Services2.getConfig().getTaskQueue().onNotice(new TextHandler() {
			public void handleText(String text) {
			}

			public void onRemoteError(SerializableException e) {
			}

			public void onError(ChainedIOException e) {
			}
		}, "message", friend.getKey(), null, ItemManager.getCurrentRoot().getDisplayName(), "See you at eight", null,
				Services2.getConfig().getAccount().getKeyCache());
		java.nio.file.Path mails = standin.folder.resolve("standin-data/mail");
		for (long end = System.currentTimeMillis() + 20000; (mails.toFile().list() == null
				|| mails.toFile().list().length == 0) && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
		}
		String mail = new String(Files.readAllBytes(mails.resolve(mails.toFile().list()[0])), StandardCharsets.UTF_8);
		assertTrue(mail, mail.startsWith("To: bobby@example.org\n"));
		assertTrue(mail, mail.contains("See you at eight"));
	}

	@Test(timeout = 120000)
	public void t99_removeAFriend() throws Exception {
		ItemManager.getRootStore().removeFriends(new RemoteUser[] { (RemoteUser) ItemManager.getRootStore().getMemberNodes().get(0) });
		assertEquals("", friends());
		assertEquals("", bob.call(PeopleJobsTest.class, "friends"));
	}
}
