/*
 * A daemon thread that tracks active ChunkHolder handlers by reference, each with a deadline.
 * register wraps the handler in a TimedHandler, stores it in the map and in a queue ordered by
 * deadline, and wakes the thread. The run loop waits for the earliest deadline, then asks the head
 * entry through pollExpired whether to wait, requeue, drop or fire, and fires onTimeout outside
 * the monitor. refreshHandler pushes a handler's timeout later, and unregister clears its callback
 * so its queue entry is later thrown away. The two allocators hand out references that are not
 * currently registered.
 */
package app.ui;

import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;

public class HandlerTable extends Thread {

	private final ConcurrentHashMap<Reference2, TimedHandler> handlers;
	private final PriorityQueue<TimedHandler> timeouts;
	/**
	 * The last reference handed out. Both allocators advance this one field.
	 */
	private Reference2 refCounter;
	/**
	 * Guards only reference allocation; the map and the queue are guarded by this object's
	 * monitor.
	 */
	private final Object lock;

	/**
	 * Constructor.
	 */
	public HandlerTable() {
		super("HandlerTable");
		this.handlers = new ConcurrentHashMap<Reference2, TimedHandler>();
		this.timeouts = new PriorityQueue<TimedHandler>();
		this.lock = new Object();
		setDaemon(true);
		start();
		this.refCounter = new Reference2();
	}

	public SharedReference allocateRef() {
		synchronized (this.lock) {
			// Values still registered are skipped, so after wrap-around a live handler's reference
			// is not handed out again.
			do {
				this.refCounter = this.refCounter.nextShared();
			} while (this.handlers.containsKey(this.refCounter));
			return (SharedReference) this.refCounter;
		}
	}

	public LocalReference allocateRequestRef() {
		synchronized (this.lock) {
			do {
				this.refCounter = this.refCounter.nextLocal();
			} while (this.handlers.containsKey(this.refCounter));
			return (LocalReference) this.refCounter;
		}
	}

	/**
	 * Adds a new active reply handler.
	 * 
	 * @param key the key to associte with handler.
	 * @param rh the handler.
	 */
	public void register(final Reference2 key, final ChunkHolder rh) {
		TimedHandler th = new TimedHandler(key, rh);
		TimedHandler old = null;
		synchronized (this) {
			// An entry replaced under the same key stays in the queue. It is completed outside the
			// monitor, so its cancelChunk callback runs without holding the table.
			old = this.handlers.put(key, th);
			this.timeouts.offer(th);
			// Wakes the run loop so it recomputes its wait for a deadline that may now be earlier.
			notify();
		}
		if (old != null)
			old.complete();
	}

	/**
	 * 
	 * @param ref
	 * @return true if there is an active handler for the given ref, otherwise
	 *         false
	 */
	public synchronized boolean isActive(LocalReference ref) {
		TimedHandler handler = this.handlers.get(ref);
		// A handler that has been refreshed does not count as active.
		return handler != null && !handler.refreshed;
	}

	/**
	 * Retreive handler to reset timeout.
	 * 
	 * @return handler with given ref, might return {@code null}
	 */
	public synchronized ChunkHolder refreshHandler(final Reference2 key,
			boolean refresh, String reason) {
		TimedHandler th = this.handlers.get(key);
		if (th == null)
			return null;
		if (refresh)
			th.refresh(reason);
		return th.handler;
	}

	/**
	 * Remove handler.
	 */
	public void unregister(final Reference2 key) {
		synchronized (this) {
			TimedHandler th = this.handlers.remove(key);
			// die clears the callback; the queue entry stays until pollExpired drops it with -3.
			if (th != null)
				th.die();
		}
	}

	@Override
	public void run() {
		try {
			while (true) {
				TimedHandler th = null;
				synchronized (this) {
					while (true) {
						int timeout = 0;
						TimedHandler first = this.timeouts.peek();
						if (first != null) {
							timeout = first.pollExpired(this.timeouts,
									this.handlers);
						}
						// A value of 0 happens only with an empty queue and waits until notified.
						// A positive value waits that many ms plus 100. -1 (requeued) and -3
						// (dropped) loop straight to the new head, and -2 fires that entry.
						if (timeout >= 0)
							wait(timeout == 0 ? 0 : timeout + 100);
						else if (timeout == -2) {
							th = first;
							break;
						}
					}
				}
				if (th != null)
					th.onTimeout();
			}
		} catch (InterruptedException e) {
		}
	}

	public String toString() {
		return getName() + ", ref count: " + this.refCounter.getWrapCount()
				+ "-" + this.refCounter.getNumber() + ", pending: "
				+ this.timeouts.size();
	}

	public String dumpHandlers() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Reference2, TimedHandler> entry : this.handlers
				.entrySet()) {
			sb.append(entry.getValue());
			sb.append('\n');
		}
		return sb.toString();
	}

}
