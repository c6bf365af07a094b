package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification job of a Refresher. It keeps the subscriptions the notification service holds
 * for the user in step with the ones the settings ask for, fetches the actions that arrived for
 * them since the last fetch and hands them out as notifications, and reports back the ones the
 * user has seen. Callers hold the job's lock (Refresher.run, DisposeTask).
 */
public class SubscriptionManager {

	/** Key type of a comment thread (see Refresher.collectChanges). */
	private static final byte COMMENT_THREAD_TYPE = 28;

	/** Operation of a comment added to an element (CommentOperation's record type). */
	private static final short COMMENT_OPERATION = 103;

	/** The subscriptions the service holds, as read or last sent; null until known. */
	private Set subscriptions;

	/** The service's reply with its current subscriptions, asked for when the job is created. */
	private PairsReply pendingPairs;

	/** Index of the next action to fetch from the service. */
	private int nextIndex;

	/** Notifications handed out and not reported as seen yet, with the index of their action. */
	private final Map delivered = new LinkedHashMap();

	/**
	 * Asks the service for the subscriptions it holds; updateSubscriptions waits for the answer.
	 */
	public SubscriptionManager(RefreshContext context, Signature keyCache) {
		pendingPairs = new PairsReply();
		context.sendPairs(pendingPairs, keyCache);
	}

	/**
	 * Forgets what the service was told: the next update sends the whole list again and fetching
	 * starts from the first action.
	 */
	public void resetAll() {
		subscriptions = null;
		pendingPairs = null;
		nextIndex = 0;
		delivered.clear();
	}

	/**
	 * Whether the service watches the given kind of change at the target for the source.
	 */
	public boolean hasSubscription(ElementKey source, ElementKey target, ActionScope kind) {
		return subscriptions != null && subscriptions.contains(new NotificationEntry(source, target, kind));
	}

	/**
	 * Makes the service hold exactly the wanted subscriptions (NotificationEntry); nothing is sent
	 * when it holds them already.
	 */
	public void updateSubscriptions(RefreshContext context, Set wanted, Signature keyCache)
			throws InterruptedException, ChainedIOException, SerializableException {
		if (subscriptions == null && pendingPairs != null) {
			// Asked once: if the answer fails, the next update sends the whole list.
			PairsReply pairs = pendingPairs;
			pendingPairs = null;
			subscriptions = toEntries((Subscription[]) pairs.awaitResultInterruptibly());
		}
		if (wanted.equals(subscriptions)) {
			return;
		}
		Subscription[] list = new Subscription[wanted.size()];
		int i = 0;
		for (Iterator it = wanted.iterator(); it.hasNext();) {
			NotificationEntry entry = (NotificationEntry) it.next();
			list[i++] = new Subscription(entry.source, entry.target, (byte) entry.kind.ordinal());
		}
		FlushAllAdapter reply = new FlushAllAdapter();
		context.sendFlushAll(reply, list, keyCache);
		reply.awaitResultInterruptibly();
		subscriptions = new HashSet(wanted);
	}

	/**
	 * Fetches the actions that arrived since the last fetch and returns them as notifications.
	 *
	 * @param keys only notifications about these targets or owners; null for all
	 * @param full a full refresh: the notifications handed out before and not seen yet are
	 *            returned again as well
	 */
	public List collectNewActions(ChatRoom feed, Set keys, boolean full, RefreshContext context)
			throws InterruptedException, ChainedIOException, SerializableException {
		ActionsReply reply = new ActionsReply();
		context.sendActions(reply, nextIndex, feed.getKeyCache());
		Action[] actions = (Action[]) reply.awaitResultInterruptibly();
		ArrayList result = new ArrayList();
		if (full) {
			for (Iterator it = delivered.keySet().iterator(); it.hasNext();) {
				Notification old = (Notification) it.next();
				if (!old.isConsumed() && concerns(old, keys)) {
					result.add(old);
				}
			}
		}
		if (actions != null) {
			for (int i = 0; i < actions.length; i++) {
				collect(actions[i], nextIndex + i, keys, result);
			}
			nextIndex += actions.length;
		}
		return result;
	}

	private void collect(Action action, int index, Set keys, List result) {
		if (action instanceof BatchAction) {
			Action[] parts = ((BatchAction) action).getActions();
			for (int i = 0; i < parts.length; i++) {
				collect(parts[i], index, keys, result);
			}
			return;
		}
		ElementKey target = action.getOwnerOrTarget();
		ElementKey[] owners;
		if (action instanceof ActionRecord) {
			List list = ((ActionRecord) action).getOwners();
			owners = (ElementKey[]) list.toArray(new ElementKey[list.size()]);
		} else {
			owners = new ElementKey[] { action.getOwner() };
		}
		Notification notification = new Notification(target, owners, null, action,
				target != null && target.getType() == COMMENT_THREAD_TYPE
						|| action instanceof ActionRecord && ((ActionRecord) action).getOperation() == COMMENT_OPERATION, 1);
		delivered.put(notification, Integer.valueOf(index));
		if (concerns(notification, keys)) {
			result.add(notification);
		}
	}

	private static boolean concerns(Notification notification, Set keys) {
		if (keys == null || keys.contains(notification.getTarget())) {
			return true;
		}
		ElementKey[] owners = notification.getOwners();
		for (int i = 0; i < owners.length; i++) {
			if (keys.contains(owners[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the user has seen notifications that the service was not told about yet.
	 */
	public boolean hasPendingSubmissions() {
		for (Iterator it = delivered.keySet().iterator(); it.hasNext();) {
			if (((Notification) it.next()).isConsumed()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells the service which actions the user has seen: per target, the indexes of their actions.
	 * The keyed requests carry no signature marker, so the key cache is not sent with them.
	 */
	public void submitConsumptions(RefreshContext context, Signature keyCache)
			throws InterruptedException, ChainedIOException, SerializableException {
		Map byTarget = new LinkedHashMap();
		for (Iterator it = delivered.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Notification notification = (Notification) e.getKey();
			if (notification.isConsumed()) {
				List indexes = (List) byTarget.get(notification.getTarget());
				if (indexes == null) {
					indexes = new ArrayList();
					byTarget.put(notification.getTarget(), indexes);
				}
				indexes.add(e.getValue());
			}
		}
		for (Iterator it = byTarget.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List indexes = (List) e.getValue();
			int[] values = new int[indexes.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = ((Integer) indexes.get(i)).intValue();
			}
			ConsumedReply reply = new ConsumedReply();
			context.sendKeyedInts(reply, (ElementKey) e.getKey(), values);
			reply.awaitResultInterruptibly();
		}
		for (Iterator it = delivered.keySet().iterator(); it.hasNext();) {
			if (((Notification) it.next()).isConsumed()) {
				it.remove();
			}
		}
	}

	private static Set toEntries(Subscription[] held) {
		HashSet entries = new HashSet();
		ActionScope[] scopes = ActionScope.values();
		if (held != null) {
			for (int i = 0; i < held.length; i++) {
				int kind = held[i].getKind();
				if (kind >= 0 && kind < scopes.length) {
					entries.add(new NotificationEntry(held[i].getSource(), held[i].getTarget(), scopes[kind]));
				}
			}
		}
		return entries;
	}

	/** The service's list of held subscriptions, as a future. */
	private static class PairsReply extends ResponseFuture implements PairsListHandler {
		public void applyPairs(Subscription[] held) {
			setResult(held);
		}
	}

	/** The actions that arrived since an index, as a future. */
	private static class ActionsReply extends ResponseFuture implements ActionsHandler {
		public void applyActions(Action[] actions) {
			setResult(actions);
		}
	}

	/**
	 * The answer to a consumption report, as a future: the sender takes an ElementArrayHandler, the
	 * answer (ActionListMessage) hands its actions to an ItemsHandler.
	 */
	private static class ConsumedReply extends ResponseFuture implements ElementArrayHandler, ItemsHandler {
		public void applyElementArray(Action[] actions) {
			setResult(actions);
		}

		public void applyItems(Action[] actions) {
			setResult(actions);
		}
	}
}
