/*
 * Part of the replacement for the program's server (see LoopbackServer): the NOTIFICATION service.
 * It keeps, per user (the primary key of the request's signature marker), the subscriptions the
 * program sends (Subscription: source, target, kind) and the list of actions that reached the
 * user, answers the program's requests on them (PairSender: 0, 8, 10, 30, 22, 6) and keeps each
 * open change request (14) to push a ChangePayload (15) for every later change the user hears of.
 * Actions come from the element store: acted() with the actions a commit queued (ActionRecord:
 * the acting user, the element and the owners to tell), post() with a notice for one user, and
 * changed() after each commit, which pushes a change notice to the users whose subscriptions name
 * the owner or element (or who are that owner) without adding to their action lists.
 *
 * A user hears of an action when it names the user among the owners to tell, or when one of the
 * user's subscriptions targets the acting user, the element or one of those owners with the kind
 * of the action (a comment, operation 103, needs a comment kind, any other operation the kind of
 * new files); never of its own actions. Positions in an action list never change: an action the
 * user reported as seen (6) is answered from then on as an empty BatchAction of its user.
 */
package com.lanladex.standin;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.Action;
import app.ui.ActionListMessage;
import app.ui.ActionRecord;
import app.ui.ActionScope;
import app.ui.ActionsPayload;
import app.ui.BatchAction;
import app.ui.ChangePayload;
import app.ui.ChangeUpdate;
import app.ui.ElementKey;
import app.ui.IndexedActionsUpdate;
import app.ui.IntPairPayload;
import app.ui.KeyedIntListMessage;
import app.ui.PairsListPayload;
import app.ui.PairsListUpdate;
import app.ui.SerializableException;
import app.ui.Signature;
import app.ui.SignedSubscriptionMessage;
import app.ui.SubscribeAction;
import app.ui.Subscription;
import app.ui.SubscriptionListAction;
import app.ui.SubscriptionListMessage;
import app.ui.SubscriptionUpdate;
import app.ui.TimedAction;

public class NotificationService implements Service {

	private static final Logger log = LoggerFactory.getLogger(NotificationService.class);
	private static final String TABLE = "notifications.dat";
	/** ClientLink attribute: the user of the signed notification requests on the connection. */
	static final String USER = "notification.user";
	/** Operation (record type) of a comment (CommentOperation). */
	private static final short COMMENT = 103;

	private final LoopbackServer server;
	/** By user (Keys.hex): the user's subscriptions and actions. */
	private final HashMap<String, Feed> feeds;
	/** By user: the open change requests of the user's connections. */
	private final Map<String, List<Watch>> watches = new HashMap<>();

	/** What the service keeps for one user. */
	private static class Feed implements Serializable {
		private static final long serialVersionUID = 1L;
		/** Subscription.toBytes of each subscription held. */
		final ArrayList<byte[]> subscriptions = new ArrayList<>();
		/** Action.toBytes of each action, by position. */
		final ArrayList<byte[]> actions = new ArrayList<>();
		/** Positions of the actions reported as seen. */
		final HashSet<Integer> seen = new HashSet<>();
	}

	/** One open change request. */
	private static class Watch {
		final Call call;
		final ElementKey element;
		final byte kind;

		Watch(Call call, ElementKey element, byte kind) {
			this.call = call;
			this.element = element;
			this.kind = kind;
		}
	}

	NotificationService(LoopbackServer server) {
		this.server = server;
		this.feeds = server.getData().load(TABLE, HashMap::new);
	}

	@Override
	public void handle(Call call) throws Exception {
		ByteBuffer body = call.getBody();
		switch (call.getKind()) {
		case 0: {
			SubscriptionUpdate m = new SubscriptionUpdate(body);
			ElementKey user = signer(call, m.getSignature());
			int held;
			int actions;
			synchronized (this) {
				Feed feed = subscribe(user, new Subscription[] { m.getSubscription() }, false);
				held = feed.subscriptions.size();
				actions = feed.actions.size();
			}
			call.reply(new IntPairPayload(held, actions));
			break;
		}
		case 8: {
			SignedSubscriptionMessage m = new SignedSubscriptionMessage(body);
			subscribe(signer(call, m.getSignature()), new Subscription[] { m.getSubscription() }, false);
			call.reply(new SubscribeAction());
			break;
		}
		case 10: {
			SubscriptionListMessage m = new SubscriptionListMessage(body);
			Subscription[] list = m.getSubscriptions();
			subscribe(signer(call, m.getSignature()), list == null ? new Subscription[0] : list, true);
			call.reply(new SubscriptionListAction());
			break;
		}
		case 30: {
			PairsListUpdate m = new PairsListUpdate(body);
			call.reply(new PairsListPayload(subscriptionsOf(signer(call, m.getSignature()))));
			break;
		}
		case 22: {
			IndexedActionsUpdate m = new IndexedActionsUpdate(body);
			call.reply(new ActionsPayload(actionsFrom(signer(call, m.getSignature()), m.getIndex())));
			break;
		}
		case 6: {
			KeyedIntListMessage m = new KeyedIntListMessage(body);
			ElementKey user = (ElementKey) call.getClient().get(USER);
			if (user == null) {
				throw new SerializableException("no signed notification request on this connection yet");
			}
			call.reply(new ActionListMessage(markSeen(user, m.getElementKey(), m.getValues())));
			break;
		}
		case 14: {
			ChangeUpdate m = new ChangeUpdate(body);
			if (m.getUser() == null) {
				throw new SerializableException("a change request names no user");
			}
			call.getClient().set(USER, m.getUser());
			watch(call, m);
			break;
		}
		default:
			call.unknown();
		}
	}

	/** The user a signed request comes from; the connection remembers it for the unsigned ones. */
	private static ElementKey signer(Call call, Signature signature) throws SerializableException {
		ElementKey user = signature == null ? null : signature.getPrimaryKey();
		if (user == null) {
			throw new SerializableException("notification request without a signer");
		}
		call.getClient().set(USER, user);
		return user;
	}

	private Feed feed(ElementKey user) {
		return feeds.computeIfAbsent(Keys.hex(user), k -> new Feed());
	}

	private synchronized Feed subscribe(ElementKey user, Subscription[] list, boolean replace) {
		Feed feed = feed(user);
		if (replace) {
			feed.subscriptions.clear();
		}
		for (Subscription s : list) {
			byte[] bytes = bytes(s);
			boolean held = false;
			for (byte[] old : feed.subscriptions) {
				held |= Arrays.equals(old, bytes);
			}
			if (!held) {
				feed.subscriptions.add(bytes);
			}
		}
		save();
		return feed;
	}

	private synchronized Subscription[] subscriptionsOf(ElementKey user) {
		Feed feed = feeds.get(Keys.hex(user));
		if (feed == null) {
			return new Subscription[0];
		}
		Subscription[] list = new Subscription[feed.subscriptions.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = Subscription.read(ByteBuffer.wrap(feed.subscriptions.get(i)));
		}
		return list;
	}

	private synchronized Action[] actionsFrom(ElementKey user, int index) {
		Feed feed = feeds.get(Keys.hex(user));
		if (feed == null || index >= feed.actions.size()) {
			return new Action[0];
		}
		Action[] list = new Action[feed.actions.size() - Math.max(0, index)];
		for (int i = 0; i < list.length; i++) {
			list[i] = actionAt(user, feed, Math.max(0, index) + i);
		}
		return list;
	}

	private static Action actionAt(ElementKey user, Feed feed, int position) {
		if (feed.seen.contains(position)) {
			return new BatchAction(user, new Action[0]);
		}
		return Action.read(ByteBuffer.wrap(feed.actions.get(position)));
	}

	/** Marks the given positions seen; the answer holds the actions so marked. */
	private synchronized Action[] markSeen(ElementKey user, ElementKey target, int[] positions) {
		Feed feed = feeds.get(Keys.hex(user));
		List<Action> marked = new ArrayList<>();
		if (feed != null && positions != null) {
			for (int p : positions) {
				if (p >= 0 && p < feed.actions.size() && !feed.seen.contains(p)) {
					marked.add(actionAt(user, feed, p));
					feed.seen.add(p);
				}
			}
			save();
		}
		log.debug("{} saw {} actions about {}", user, marked.size(), target);
		return marked.toArray(new Action[0]);
	}

	private void watch(Call call, ChangeUpdate m) throws IOException {
		Watch w = new Watch(call, m.getElement(), m.getKind());
		List<Action> earlier = new ArrayList<>();
		synchronized (this) {
			watches.computeIfAbsent(Keys.hex(m.getUser()), k -> new ArrayList<>()).add(w);
			if (m.getIndex() >= 0) {
				for (Action a : actionsFrom(m.getUser(), m.getIndex())) {
					if (concerns(w, a)) {
						earlier.add(a);
					}
				}
			}
		}
		log.debug("{} watches changes of {} from {}", m.getUser(), m.getElement(), call.getClient());
		if (!earlier.isEmpty()) {
			call.more(new ChangePayload(earlier.toArray(new Action[0])));
		}
	}

	/**
	 * The element store hands on the actions a commit queued (the transaction's action records):
	 * each goes into the action list of every user who hears of it (see the top of this file), and
	 * the open change requests of those users get it at once.
	 */
	public void acted(Action[] actions, ClientLink origin) {
		List<Action> flat = new ArrayList<>();
		for (Action a : actions) {
			flatten(a, flat);
		}
		for (Action a : flat) {
			for (ElementKey user : recipients(a)) {
				post(user, a);
			}
		}
	}

	/** A notice for one user (a share, an invitation): it joins the user's actions and is pushed. */
	public void post(ElementKey user, Action action) {
		synchronized (this) {
			feed(user).actions.add(bytes(action));
			save();
		}
		push(user, action, null);
	}

	/**
	 * The element store tells of a committed change of an element of the given owner: the open
	 * change requests of the owner and of the users whose subscriptions name the owner or the
	 * element hear of it (as a TimedAction of the owner on the element), except on the connection
	 * the change came from.
	 */
	public void changed(ElementKey owner, ElementKey element, ClientLink origin) {
		Action notice = new TimedAction(owner, element, System.currentTimeMillis());
		List<String> users;
		synchronized (this) {
			users = new ArrayList<>(watches.keySet());
		}
		for (String user : users) {
			ElementKey key = Keys.key(user);
			if (key.equals(owner) || key.equals(element) || subscribesTo(key, owner, null) || subscribesTo(key, element, null)) {
				push(key, notice, origin);
			}
		}
	}

	/** The element store tells of a committed change of an owner's elements (see above). */
	public void changed(ElementKey element, ClientLink origin) {
		changed(element, element, origin);
	}

	/** A connection ended: its open change requests end with it. */
	void closed(ClientLink client) {
		synchronized (this) {
			for (Iterator<List<Watch>> it = watches.values().iterator(); it.hasNext();) {
				List<Watch> list = it.next();
				list.removeIf(w -> w.call.getClient() == client);
				if (list.isEmpty()) {
					it.remove();
				}
			}
		}
	}

	private void push(ElementKey user, Action action, ClientLink origin) {
		List<Watch> list;
		synchronized (this) {
			list = new ArrayList<>(watches.getOrDefault(Keys.hex(user), new ArrayList<>()));
		}
		for (Watch w : list) {
			if (w.call.getClient() != origin && concerns(w, action)) {
				try {
					w.call.more(new ChangePayload(new Action[] { action }));
				} catch (IOException e) {
					log.info("change notice for {} not sent: {}", user, e.toString());
				}
			}
		}
	}

	/** Whether an open change request asks for this action (its element and kind). */
	private static boolean concerns(Watch w, Action a) {
		if (w.element != null && !w.element.equals(a.getOwnerOrTarget()) && !w.element.equals(a.getOwner())) {
			return false;
		}
		return w.kind < 0 || kindMatches(a, w.kind);
	}

	private static boolean kindMatches(Action a, int kind) {
		if (!(a instanceof ActionRecord)) {
			return true;
		}
		boolean comment = ((ActionRecord) a).getOperation() == COMMENT;
		return comment ? kind != ActionScope.NEW_FILE_IN_ANY_SUBFOLDER.ordinal()
				: kind == ActionScope.NEW_FILE_IN_ANY_SUBFOLDER.ordinal();
	}

	private static void flatten(Action a, List<Action> into) {
		if (a instanceof BatchAction) {
			for (Action part : ((BatchAction) a).getActions()) {
				flatten(part, into);
			}
		} else {
			into.add(a);
		}
	}

	/** The users who hear of an action: named among its owners, or subscribed to what it names. */
	private synchronized List<ElementKey> recipients(Action a) {
		ElementKey actor = a.getOwner();
		List<ElementKey> named = new ArrayList<>();
		named.add(actor);
		named.add(a.getOwnerOrTarget());
		List<ElementKey> told = new ArrayList<>();
		if (a instanceof ActionRecord) {
			for (Object o : ((ActionRecord) a).getOwners()) {
				told.add((ElementKey) o);
			}
		}
		named.addAll(told);
		List<ElementKey> users = new ArrayList<>();
		for (ElementKey user : told) {
			if (!users.contains(user)) {
				users.add(user);
			}
		}
		for (String hex : feeds.keySet()) {
			ElementKey user = Keys.key(hex);
			if (users.contains(user)) {
				continue;
			}
			for (ElementKey key : named) {
				if (subscribesTo(user, key, a)) {
					users.add(user);
					break;
				}
			}
		}
		users.remove(actor);
		return users;
	}

	/** Whether one of the user's subscriptions targets the key (with the action's kind, if given). */
	private synchronized boolean subscribesTo(ElementKey user, ElementKey key, Action a) {
		Feed feed = feeds.get(Keys.hex(user));
		if (feed == null || key == null) {
			return false;
		}
		for (byte[] bytes : feed.subscriptions) {
			Subscription s = Subscription.read(ByteBuffer.wrap(bytes));
			if (key.equals(s.getTarget()) && (a == null || kindMatches(a, s.getKind()))) {
				return true;
			}
		}
		return false;
	}

	private void save() {
		server.getData().save(TABLE, feeds);
	}

	private static byte[] bytes(Subscription s) {
		ByteBuffer b = ByteBuffer.allocate(64);
		s.toBytes(b);
		return Arrays.copyOf(b.array(), b.position());
	}

	private static byte[] bytes(Action a) {
		for (int size = 1024;; size *= 4) {
			try {
				ByteBuffer b = ByteBuffer.allocate(size);
				a.toBytes(b);
				return Arrays.copyOf(b.array(), b.position());
			} catch (java.nio.BufferOverflowException e) {
				// a larger buffer
			}
		}
	}
}
