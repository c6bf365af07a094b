package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The notification service through the program's own sender (PairSender): subscriptions, the
 * actions a user hears of, the open change request and the report of what was seen.
 */
public class NotificationServiceTest {

	private static final ElementKey ANN = new ElementKey(1, 7, (byte) 11);
	private static final ElementKey BOB = new ElementKey(2, 7, (byte) 11);
	private static final ElementKey CAY = new ElementKey(3, 7, (byte) 11);
	private static final ElementKey FOLDER = new ElementKey(40, 9, (byte) 29);

	private static Standin standin;

	@BeforeClass
	public static void start() throws Exception {
		standin = Standin.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		standin.server.stop();
	}

	/** A client of one user: its sender and its open change request. */
	private static class Client implements ChangeHandler {
		final ElementKey user;
		final PairSender sender;
		final LinkedBlockingQueue<Action> pushed = new LinkedBlockingQueue<Action>();

		Client(ElementKey user) {
			this.user = user;
			this.sender = new PairSender(standin.session("client-" + user));
		}

		void subscribe(ElementKey target, ActionScope kind) throws Exception {
			FlushAllAdapter done = new FlushAllAdapter();
			sender.sendFlushAll(done, new Subscription[] { new Subscription(target, target, (byte) kind.ordinal()) },
					Standin.marker(user));
			done.awaitResultInterruptibly();
		}

		void watch() throws Exception {
			sender.sendChange(this, user, null, -1, (byte) -1);
			// the request is open once a later request on the same connection is answered
			held();
		}

		Subscription[] held() throws Exception {
			Pairs pairs = new Pairs();
			sender.sendPairs(pairs, Standin.marker(user));
			return (Subscription[]) pairs.awaitResultInterruptibly();
		}

		Action[] actions(int from) throws Exception {
			Actions reply = new Actions();
			sender.sendActions(reply, from, Standin.marker(user));
			return (Action[]) reply.awaitResultInterruptibly();
		}

		public void applyChange(Action[] actions) {
			for (Action a : actions) {
				pushed.add(a);
			}
		}

		public void onError(ChainedIOException e) {
		}

		public void onRemoteError(SerializableException e) {
		}
	}

	private static class Pairs extends ResponseFuture implements PairsListHandler {
		public void applyPairs(Subscription[] held) {
			setResult(held);
		}
	}

	private static class Actions extends ResponseFuture implements ActionsHandler {
		public void applyActions(Action[] actions) {
			setResult(actions);
		}
	}

	/** As SubscriptionManager takes the answer to a report of seen actions. */
	private static class Seen extends ResponseFuture implements ElementArrayHandler, ItemsHandler {
		public void applyElementArray(Action[] actions) {
			setResult(actions);
		}

		public void applyItems(Action[] actions) {
			setResult(actions);
		}
	}

	@Test(timeout = 60000)
	public void anActionReachesOnlyTheSubscribersOfWhatItNames() throws Exception {
		Client ann = new Client(ANN), bob = new Client(BOB), cay = new Client(CAY);
		bob.subscribe(ANN, ActionScope.NEW_FILE_IN_ANY_SUBFOLDER);
		cay.subscribe(BOB, ActionScope.NEW_FILE_IN_ANY_SUBFOLDER);
		assertEquals(ANN, bob.held()[0].getTarget());
		ann.watch();
		bob.watch();
		cay.watch();

		Action shared = new TimedAction(ANN, FOLDER, 1000L);
		standin.server.getNotifications().acted(new Action[] { shared }, null);

		assertEquals(shared, bob.pushed.poll(60, TimeUnit.SECONDS));
		assertEquals(1, bob.actions(0).length);
		assertEquals(shared, bob.actions(0)[0]);
		assertEquals(0, cay.actions(0).length);
		assertEquals(0, ann.actions(0).length);
		assertTrue(cay.pushed.isEmpty() && ann.pushed.isEmpty());

		// a change of Ann's elements reaches Bob's open request, not Cay's
		standin.server.getNotifications().changed(ANN, FOLDER, null);
		Action notice = bob.pushed.poll(60, TimeUnit.SECONDS);
		assertEquals(FOLDER, notice.getOwnerOrTarget());
		assertEquals(ANN, ann.pushed.poll(60, TimeUnit.SECONDS).getOwner());
		assertTrue(cay.pushed.isEmpty());
	}

	@Test(timeout = 60000)
	public void aSeenActionKeepsItsPlaceButIsNotShownAgain() throws Exception {
		ElementKey dan = new ElementKey(4, 7, (byte) 11), eve = new ElementKey(5, 7, (byte) 11);
		Client client = new Client(dan);
		client.subscribe(eve, ActionScope.NEW_FILE_IN_ANY_SUBFOLDER);
		standin.server.getNotifications().acted(new Action[] { new TimedAction(eve, FOLDER, 1L),
				new TimedAction(eve, FOLDER, 2L) }, null);
		assertEquals(2, client.actions(0).length);

		Seen seen = new Seen();
		client.sender.sendKeyedInts(seen, FOLDER, new int[] { 0 });
		assertEquals(1, ((Action[]) seen.awaitResultInterruptibly()).length);

		Action[] after = client.actions(0);
		assertEquals(2, after.length);
		assertEquals(0, ((BatchAction) after[0]).getActions().length);
		assertEquals(new TimedAction(eve, FOLDER, 2L), client.actions(1)[0]);
	}
}
