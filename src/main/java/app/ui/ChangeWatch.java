package app.ui;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The open change request of the logged-in user (a ChangeUpdate to the notification service):
 * the service answers each change of the user's elements, or of an element the user's
 * subscriptions name, with one more ChangePayload while the request stays open. For each action
 * the stamps of the changed owner are asked for again (TransactionMonitor.notifyTransactionChanged)
 * and, of another user's, the changed element itself (the store fetches it anew where its copy is
 * stale), so that the views read the new state, and the refresher fetches the notifications about
 * the element (news page, tray balloons); a change of the user's own elements also has the quota read
 * again (AccountStats.refresh: storage bar, showQuota), by one worker at a time: the changes that
 * arrive while a reading is queued join it (a large backup's thousands of changes each held a worker
 * waiting for the server, until the workers ran out and the program ended). A lost connection opens
 * the request again after 30 s. Replies arrive on the session's own thread, so nothing else here
 * waits for a server.
 */
public class ChangeWatch implements ChangeHandler, Runnable {
	private static final Logger log = LoggerFactory.getLogger(ChangeWatch.class);

	private final Refresher refresher;
	private final ElementKey user;
	private volatile boolean disposed;
	private final AtomicBoolean quotaQueued = new AtomicBoolean();

	public ChangeWatch(Refresher refresher, ElementKey user) {
		this.refresher = refresher;
		this.user = user;
	}

	/** Opens the request: every change from now on, of every kind. */
	public void run() {
		if (!disposed) {
			new PairSender(SharedProxyManager.getInstance()).sendChange(this, user, null, -1, (byte) -1);
		}
	}

	public void applyChange(Action[] actions) {
		if (disposed || actions == null) {
			return;
		}
		boolean own = false;
		for (Action action : actions) {
			ElementKey element = action.getOwnerOrTarget();
			Services2.getManager().getScheduler().notifyTransactionChanged(action.getOwner(),
					new StampEntry[] { new StampEntry(element, 0) }, false);
			// which asks only for the stamps of an owner already followed; of another's (a
			// friend's) it only marks the element stale: it is asked for here, so a copy held is
			// replaced by the newer one
			if (!user.equals(action.getOwner())) {
				Services2.getManager().getReplicator().fetch(null, new KeyPair(action.getOwner(), element), new ElementAdapter());
			}
			refresher.scheduleRefresh(element);
			own |= user.equals(action.getOwner());
		}
		if (own && quotaQueued.compareAndSet(false, true)) {
			OverdueWatcher.INSTANCE.scheduleDelayed(0L, new QuotaRefresh());
		}
	}

	/** Reads the user's quota again and tells the quota displays; a change from now on queues another. */
	private class QuotaRefresh implements Runnable {
		public void run() {
			quotaQueued.set(false);
			Services2.getConfig().getAccountStats().refresh(user);
		}
	}

	public void onError(ChainedIOException e) {
		if (!disposed) {
			OverdueWatcher.INSTANCE.scheduleDelayed(30000L, this);
		}
	}

	public void onRemoteError(SerializableException e) {
		log.warn("The notification service refused the change request of " + user, e);
	}

	/** At logout: later changes are ignored and the request is not opened again. */
	public void dispose() {
		disposed = true;
	}
}
