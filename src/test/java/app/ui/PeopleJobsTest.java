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
		for (long end = System.currentTimeMillis() + 60000; relations.size() == 0 && System.currentTimeMillis() < end;) {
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

	/** The names of the users whose friend requests the news page lists (one group of its sections). */
	public static String newsRequests(String... none) throws Exception {
		String title = Messages2.getString("MRelationHandler.FriendRequests");
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(300)) {
			NotificationsPage page = new NotificationsPage();
			for (FileGroup group : ((NotificationContainer) page.getSource()).getSections(true)) {
				if (title.equals(group.getTitle()) && !group.getItemList().isEmpty()) {
					List<String> names = new ArrayList<>();
					for (Object item : group.getItemList()) {
						names.add(((Item) item).resolveNode().getDisplayName());
					}
					page.dispose();
					return names.toString();
				}
			}
			page.dispose();
		}
		return "[]";
	}

	/** The names of the signed-in user's friends, once they are the given ones (or after 30 s). */
	public static String friends(String... expected) throws Exception {
		String names = "";
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(300)) {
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
		// bob's news page lists the request, and his tray tells of it (a balloon: the headless
		// program prints it)
		assertEquals("[Alice]", bob.call(PeopleJobsTest.class, "newsRequests"));
		String asked = bob.call(PeopleJobsTest.class, "answerRequests", "false");
		assertTrue(asked, asked.contains("Alice"));
		String balloon = asked.substring(1, asked.length() - 1), tray = "";
		for (long end = System.currentTimeMillis() + 60000; !tray.contains(balloon) && System.currentTimeMillis() < end; Thread.sleep(300)) {
			tray = new String(Files.readAllBytes(standin.folder.resolve("bob.out")), StandardCharsets.UTF_8);
		}
		assertTrue(tray, tray.contains(balloon));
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
	public void t03_browseFriendsAndTheirFiles() throws Exception {
		// the friends page: a section a category (all friends, Family), each listing Bobby
		List<String> sections = new ArrayList<>();
		for (long end = System.currentTimeMillis() + 60000; !sections.contains("Family[Bobby]") && System.currentTimeMillis() < end; Thread.sleep(200)) {
			sections.clear();
			FriendsHomePage friends = new FriendsHomePage();
			for (FileGroup section : ((FriendsHomeContainer) friends.getSource()).getSections(true)) {
				List<String> names = new ArrayList<>();
				for (Object item : section.getItemList()) {
					names.add(((Item) item).resolveNode().getDisplayName());
				}
				sections.add(section.getTitle() + names);
			}
		}
		assertTrue(sections.toString(), sections.contains("Family[Bobby]"));
		assertTrue(sections.toString(), sections.contains(Messages2.getString("MRoot.AllFriends") + "[Bobby]"));
		// a friend's page: his files, none shared yet. While his entity holds no friends of his the
		// section is empty with the empty state of a friend, not of a stranger; once it does, it
		// lists his own folders (his favorites), which stay his: none is readable, the view hides it
		RemoteUser bobby = (RemoteUser) ItemManager.getRootStore().getMemberNodes().get(0);
		assertTrue(bobby.isLinked());
		assertEquals("Bobby", bobby.getDisplayName());
		((Folder2) bobby).awaitLoaded(20000);
		FileGroup files = bobby.getSections(true)[0];
		assertEquals(Messages2.getString("MUser.Files", "Bobby"), files.getTitle());
		if (files.getItemList().isEmpty()) {
			assertEquals(HomeContainerType.NO_FILES_FRIEND, files.getStatus());
		}
		for (Item item : (List<Item>) files.getItemList()) {
			try {
				Undeclared.mayThrow(ElementSecurityException.class);
				item.resolveNode().getDisplayName();
				fail("a friend's folder read that he did not share: " + item);
			} catch (ItemException | ElementSecurityException e) {
				// not readable
			}
		}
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
		for (long end = System.currentTimeMillis() + 60000; (mails.toFile().list() == null
				|| mails.toFile().list().length == 0) && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
		}
		String mail = new String(Files.readAllBytes(mails.resolve(mails.toFile().list()[0])), StandardCharsets.UTF_8);
		assertTrue(mail, mail.startsWith("To: bobby@example.org\n"));
		assertTrue(mail, mail.contains("See you at eight"));
	}

	/** What the browser of the sign-in page does: a request, and the page or the redirect's location. */
	private static String browse(String url, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		if (c.getResponseCode() == 302) {
			return c.getHeaderField("Location");
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test(timeout = 120000)
	public void t06_importContactsFromAMailProvider() throws Exception {
		java.nio.file.Path books = Files.createDirectories(standin.folder.resolve("oauth"));
		Files.write(books.resolve("alice.mail.txt"), "pw1\ncarol@example.org\ndave@example.org\n".getBytes(StandardCharsets.UTF_8));
		com.lanladex.standin.OAuthStandin provider = com.lanladex.standin.OAuthStandin.start(0, books.toFile());
		try {
			System.setProperty("app.oauth.google.url", provider.getUrl());
			System.setProperty("app.oauth.google.key", "lanladex-test");
			System.setProperty("app.oauth.google.secret", "test-secret");
			// Gmail chosen in the provider dialog: access is asked for (OAuthLoginTask) ...
			ContactsImportDialog imported = new ContactsImportDialog();
			GrantAccessDialog grant = new GrantAccessDialog(new GoogleContactSource(), imported);
			grant.requestToken();
			String authorization = grant.getAuthorizationUrl();
			assertTrue(authorization, authorization.startsWith(provider.getUrl() + "/"));
			// ... and the page's browser shows the provider's sign-in, where the user signs in
			assertTrue(browse(authorization, null).contains("Sign in"));
			String token = authorization.substring(authorization.indexOf("oauth_token=") + 12);
			assertTrue(browse(provider.getUrl() + "/signin", "oauth_token=" + token + "&user=alice.mail&password=wrong").contains("Wrong"));
			String back = browse(provider.getUrl() + "/signin", "oauth_token=" + token + "&user=alice.mail&password=pw1");
			assertTrue(back, back.startsWith(AppUrls.oauthUrl()));
			// a location without the verifier is refused (OAuthLocationListener shows the error)
			try {
				grant.verifyToken(AppUrls.oauthUrl() + "?oauth_token=" + token);
				fail("no verifier accepted");
			} catch (IllegalArgumentException e) {
				// refused
			}
			// the redirect back, as OAuthLocationListener takes it
			grant.verifyToken(back);
			grant.importContacts();
			EmailInvitationFacade chosen = new EmailInvitationFacade(imported.getContacts());
			chosen.setChosen(chosen.getContacts());
			List<String> recipients = new ArrayList<>();
			for (Object invitable : chosen.getInvitableSet()) {
				recipients.add(((EmailContactInvitable) invitable).getContact().getIdentifier());
			}
			java.util.Collections.sort(recipients);
			assertEquals("[carol@example.org, dave@example.org]", recipients.toString());
		} finally {
			provider.stop();
		}
	}

	@Test(timeout = 120000)
	public void t07_notificationSettingsAreKept() throws Exception {
		NotificationPreferencesFacade settings = new NotificationPreferencesFacade(App.getSession(), App.getInstance().getReader());
		assertTrue(App.getInstance().getReader().getSubscription().getMyFilesComments());
		App.getInstance().getReader().getSubscription().setMyFilesComments(false);
		settings.save();
		assertTrue(Standin.command("logout").length() >= 0);
		assertTrue(Standin.command("login", "alice", "secret1").contains("Logged in as"));
		assertFalse(App.getInstance().getReader().getSubscription().getMyFilesComments());
	}

	@Test(timeout = 120000)
	public void t99_removeAFriend() throws Exception {
		ItemManager.getRootStore().removeFriends(new RemoteUser[] { (RemoteUser) ItemManager.getRootStore().getMemberNodes().get(0) });
		assertEquals("", friends());
		assertEquals("", bob.call(PeopleJobsTest.class, "friends"));
	}
}
