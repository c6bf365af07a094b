package app.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.lanladex.standin.Groups;
import com.lanladex.standin.IdentityService;
import com.lanladex.standin.Relations;

/** The rules of the replacement server's directory that logging in, friends and groups rest on. */
public class IdentityRulesTest {

	private Standin standin;

	private IdentityService identity() throws Exception {
		if (standin == null) {
			standin = Standin.start();
		}
		return standin.server.getIdentity();
	}

	@After
	public void stop() throws Exception {
		standin.server.stop();
	}

	private static ElementKey user(int id) {
		return new ElementKey(id, 7, (byte) 11);
	}

	private static GroupJoinRequest account(String name, int id, String promo) throws Exception {
		UserInfo info = new UserInfo(new SafeName(name), new EmailContact(name + "@example.org", true), user(id), (byte) 0);
		return new GroupJoinRequest(info, new ElementKey(id, 7, (byte) 1), null, "hint of " + name, promo);
	}

	@Test
	public void accountNamesAreUniqueWithoutCaseAndOutliveARestart() throws Exception {
		identity().create(account("alice", 1, null));
		try {
			identity().create(account("ALICE", 2, null));
			fail("taken name accepted");
		} catch (NamedTextMessage e) {
			assertEquals("ALICE", e.getText());
		}
		try {
			identity().create(account("bobby", 1, null));
			fail("taken user key accepted");
		} catch (ElementIdMessage e) {
			// the program retries with a new key
		}
		try {
			identity().create(account("carol", 3, "FREE-SPACE"));
			fail("unknown promo code accepted");
		} catch (ServiceException e) {
			// no code is valid here
		}
		assertNull(identity().named("carol"));

		standin.server.stop();
		standin = Standin.start(standin.folder, standin.port);
		assertEquals(user(1), identity().named("Alice").getUser());
		assertArrayEquals(new ElementKey[] { user(1) },
				identity().find(new EmailContact("ALICE@example.org", true)));
		assertArrayEquals(new ElementKey[] { user(1) }, identity().find(new LanladexAccount(new SafeName("lic", false))));
	}

	@Test
	public void eachSideAnswersForItself() throws Exception {
		Relations relations = identity().getRelations();
		ElementKey a = user(1), b = user(2);
		ElementKey offerOfA = new ElementKey(5, 7, (byte) 6), offerOfB = new ElementKey(6, 8, (byte) 6);

		Relation offer = relations.decide(a, b, RelationState.WANTS, offerOfA, "hello");
		assertTrue(offer.isAwaitingReply(a));
		assertTrue(relations.between(b, a).isUndecided(b));
		assertEquals("hello", relations.between(a, b).messageFor(a));

		Relation accepted = relations.decide(b, a, RelationState.WANTS, offerOfB, null);
		assertTrue(accepted.wantsOther(a) && accepted.wantsOther(b));
		assertEquals(offerOfA, accepted.refOf(a));
		try {
			relations.decide(a, b, RelationState.WANTS, offerOfA, null);
			fail("second offer between friends");
		} catch (RelationEvent e) {
			assertTrue(e.isAccepted());
			assertTrue(e.getPair().hasKey(b));
		}
		relations.decide(a, b, RelationState.CONFIRMED, null, null);
		assertTrue(relations.decide(b, a, RelationState.CONFIRMED, null, null).isFullyConfirmed());

		// removing a friend: one side declines, the other follows, and the pair is gone
		assertTrue(relations.decide(a, b, RelationState.DECLINES, null, null).isDeclinedBy(b));
		relations.decide(b, a, RelationState.DECLINES, null, null);
		assertNull(relations.between(a, b));

		// a new offer after a decline asks the other side again
		relations.decide(a, b, RelationState.WANTS, offerOfA, null);
		relations.decide(b, a, RelationState.DECLINES, null, "no");
		assertTrue(relations.decide(a, b, RelationState.WANTS, offerOfA, null).isUndecided(b));

		try {
			relations.decide(b, a, RelationState.UNDECIDED, null, null);
			fail("a side made itself undecided");
		} catch (RejectMessage e) {
			// refused
		}
		ElementKey c = user(3);
		relations.decide(c, a, RelationState.CONFIRMED, null, null);
		assertNull("an answer without an offer keeps nothing", relations.between(a, c));
		assertEquals(1, relations.of(a).size());
	}

	@Test
	public void groupsHaveUniqueNamesAndMembersAnswerForThem() throws Exception {
		Groups groups = identity().getGroups();
		ElementKey a = user(1), b = user(2);
		ElementKey hikers = new ElementKey(1, 7, (byte) 13), secret = new ElementKey(2, 7, (byte) 12);
		groups.create(new GroupMessage2(hikers, user(10), new MinLengthName("Hiking club", false), false), null, a);
		try {
			groups.create(new GroupMessage2(secret, user(11), new MinLengthName("HIKING CLUB", false), false), null, a);
			fail("taken group name accepted");
		} catch (NamedTextMessage e) {
			assertEquals("HIKING CLUB", e.getText());
		}
		groups.create(new GroupMessage2(secret, user(11), new MinLengthName("Secret circle", false), false), null, a);
		assertEquals(hikers, groups.findPublic("hiking Club"));
		assertNull("a private group is not found", groups.findPublic("Secret circle"));
		assertEquals(a, groups.creator(secret));

		// the group invites b (signed by a member for the group), b joins; a cannot answer for b
		identity().answer(a, hikers, b, RelationState.WANTS, null, "join us");
		try {
			identity().answer(a, b, hikers, RelationState.WANTS, null, null);
			fail("answered for another user");
		} catch (RejectMessage e) {
			// refused
		}
		assertFalse(identity().getRelations().connected(hikers, b));
		identity().answer(b, b, hikers, RelationState.WANTS, null, null);
		assertTrue(identity().getRelations().connected(hikers, b));
		// expelled: the group declines, b's answer follows
		identity().answer(a, hikers, b, RelationState.DECLINES, null, null);
		assertFalse(identity().getRelations().connected(hikers, b));
	}
}
