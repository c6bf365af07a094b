package app.ui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Two users, each in a program of its own against one replacement server: the second finds the
 * first by name and asks to be friends; the first sees the request.
 */
public class FriendsJobTest {

	/** In a program's JVM: makes the account as the create-account page does, and logs in. */
	public static String createAndLogIn(String... account) throws Exception {
		new CreateAccountFacade().createAccount(account[1], account[1], account[0], account[0] + "@example.org", "", "");
		App.getStore().login(account[0], account[1]);
		return App.getStore().getCurrentUserInfo().getName();
	}

	/**
	 * In a program's JVM: the find-friends wizard's search for the text, then its request to the
	 * users found (all but oneself); returns their names.
	 */
	public static String findAndAsk(String... text) throws Exception {
		MainFacade2 search = new MainFacade2(null);
		search.runSearch(text[0]);
		if (search.getException() != null) {
			throw search.getException();
		}
		List rows = new java.util.ArrayList(search.getResults());
		rows.removeIf(row -> ((TableRow) row).isFirst());
		FindDialog ask = new FindDialog(null);
		ask.process(rows);
		StringBuilder names = new StringBuilder();
		for (Object row : rows) {
			names.append(((TableRow) row).getEntry().getNameString()).append(' ');
		}
		return names.toString().trim();
	}

	/** In a program's JVM: asks the server for the relations again and waits for a request from the named user. */
	public static String awaitRequestFrom(String... name) throws Exception {
		ElementKey from = Services2.getConfig().resolveUserId(new Name(name[0])).getOuterKey();
		Services2.getConfig().refresh();
		RelationManager relations = Services2.getConfig().getSession().getFileStore();
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			for (Object o : relations.getRelations().values()) {
				Relation relation = (Relation) o;
				if (relation.hasKey(from)) {
					FriendRequest request = new FriendRequest(relations.getKey(), relation);
					return request.isIncomingFriendRequest() + " " + request.canRespond();
				}
			}
		}
		return "none";
	}

	@Test(timeout = 600000)
	public void theSecondUserFindsTheFirstAndAsksToBeFriends() throws Exception {
		Standin standin = Standin.start();
		try (Standin.Remote alice = standin.startSecondProgram("alice", "nogui=1");
				Standin.Remote bob = standin.startSecondProgram("bob", "nogui=1")) {
			assertEquals("alice", alice.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1"));
			assertEquals("bobby", bob.call(FriendsJobTest.class, "createAndLogIn", "bobby", "secret2"));
			assertEquals("alice", bob.call(FriendsJobTest.class, "findAndAsk", "ali"));
			assertEquals("true true", alice.call(FriendsJobTest.class, "awaitRequestFrom", "bobby"));
		}
		Relation asked = standin.server.getIdentity().getRelations().between(
				standin.server.getIdentity().named("alice").getUser(), standin.server.getIdentity().named("bobby").getUser());
		assertTrue(asked.isUndecided(standin.server.getIdentity().named("alice").getUser()));
	}

	@Test
	public void aRequestStaysListedWhenTheServerListsTheRelationsAgain() throws Exception {
		ElementKey alice = new ElementKey(1, 100, (byte) 11);
		ElementKey bobby = new ElementKey(1, 101, (byte) 11);
		ArrayList<Relation> pends = new ArrayList<>();
		pends.add(new Relation(bobby, new ElementKey(1, 102, (byte) 11), alice, "hello", RelationState.WANTS));
		PendingList[] lists = { new PendingList(alice, pends) };
		RelationManager relations = new RelationManager(null, alice);
		relations.applyPendLists(lists);
		relations.applyPendLists(lists);
		assertEquals(1, relations.size());
	}
}
