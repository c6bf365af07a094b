package app.ui;

import java.util.Map;
import java.util.PriorityQueue;

/**
 * Ensure callback is triggered with timeout.
 * 
 */
class TimedHandler implements Comparable {

	private final Reference2 ref;
	/**
	 * deadline orders the queue and moves only when polled. timeout is the latest expiry after
	 * refreshes, so a refresh never has to reorder the queue.
	 */
	ChunkHolder handler;
	private long timeout;
	private long deadline;
	boolean refreshed;
	private String refreshReason;

	/**
	 * Constructor.
	 */
	TimedHandler(final Reference2 ref, final ChunkHolder handler) {
		assert handler != null;
		this.ref = ref;
		this.refreshed = false;
		this.handler = handler;
		resetTimeout();
		this.deadline = this.timeout;
	}

	/**
	 * Triggers callback on timeout.
	 * 
	 */
	public void onTimeout() {
		ChunkHolder h = this.handler;
		if (h != null) {
			h.requestChunk(this.ref.getNumber());
			// The callback fires at most once, because die clears the handler and later calls find
			// null.
			die();
		}
	}

	private void resetTimeout() {
		this.timeout = Clock.now()
				+ this.handler.getPending();

	}

	/**
	 * Completes the callback.
	 * 
	 */
	public void complete() {
		ChunkHolder h = this.handler;
		if (h != null) {
			h.cancelChunk(this.ref.getNumber());
			die();
		}
	}

	/**
	 * 
	 * @return the number of milliseconds left on this timer, -1 if it was
	 *         requeued after a refresh, -2 if it has timed out, or -3 if the
	 *         handler is already gone.
	 */
	int pollExpired(PriorityQueue<TimedHandler> timeouts,
			Map<Reference2, TimedHandler> handlers) {
		if (this.handler == null) {
			TimedHandler polled = timeouts.poll();
			assert polled == this;
			return -3;
		}
		// Milliseconds until the queued deadline. At zero or below, the entry is taken off the
		// queue.
		int timeOut = (int) (this.deadline - Clock.now());
		if (timeOut > 0)
			return timeOut;
		TimedHandler polled = timeouts.poll();
		assert polled == this;
		// Refreshed since it was queued, so move the deadline to the new timeout and requeue
		// instead of firing.
		if (this.timeout > this.deadline) {
			this.deadline = this.timeout;
			timeouts.offer(this);
			return -1;
		}
		// Removing it from the map here lets allocateRef reuse the reference.
		handlers.remove(this.ref);
		return -2;
	}

	/**
	 * Clear reference.
	 * 
	 */
	void die() {
		this.handler = null;
	}

	/**
	 * Update last seen timestamp. Call this every TIMEOUT milliseconds to keep
	 * the handler alive.
	 */
	void refresh(String reason) {
		this.refreshed = true;
		this.refreshReason = reason;
		resetTimeout();
	}

	/**
	 * Compare timeouts for queue ordering.
	 * 
	 * @param th the handler.
	 * @return the relative order.
	 */
	public int compareDeadline(final TimedHandler th) {
		// The difference is cast to int, which keeps the order correct only while deadlines lie
		// within about 24.8 days (2^31 ms) of each other.
		return (int) (this.deadline - th.deadline);
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		long current = Clock.now();
		StringBuilder sb = new StringBuilder();
		sb.append("Ref: ").append(this.ref);
		sb.append(" Handler: ").append(this.handler);
		sb.append(" order: ").append(this.deadline - current);
		sb.append(" timeout: ").append(this.timeout - current);
		sb.append(" refreshed: ").append(this.refreshed);
		sb.append(" refreshReason: ").append(this.refreshReason);
		return sb.toString();
	}

	@Override
	public int compareTo(Object o) {
		return compareDeadline((TimedHandler) o);
	}
}
