/*
 * Schedules envelopes in three stages. enqueue puts them in a SendBuffer. drain moves them into a
 * time-ordered queue, or into a priority-ordered ready queue if they are due. nextDelay moves
 * time-queue items whose time has come into the ready queue. poll and pollWithTimeout run these
 * steps, then take from the ready queue by priority.
 */
package app.ui;

import java.util.PriorityQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendScheduler {
	private static final Logger log = LoggerFactory.getLogger(SendScheduler.class);
	private SendBuffer sendBuffer = new SendBuffer();
	private PriorityQueue timeQueue = new PriorityQueue(20, new SendTimeComparator(this));
	private PriorityQueue readyQueue = new PriorityQueue(20, new PriorityComparator(this));
	private int discardCount;

	void clear() {
		sendBuffer.drainAll();
		timeQueue.clear();
		readyQueue.clear();
	}

	public void schedule(Envelope4 e, long currentTime) {
		if (e.hasMessage()) {
			// Items due within 10 of currentTime go straight to the ready queue; for example, time
			// 105 is ready at 100.
			if (e.getTime() - 10L <= currentTime) {
				this.readyQueue.offer(e);
			} else {
				this.timeQueue.offer(e);
			}
		}
	}

	/**
	 * Moves each due item to the ready queue and returns the wait until the next future item,
	 * capped at delay. It returns -1 once the time queue has been emptied, and returns delay
	 * unchanged if the queue was already empty.
	 */
	private long nextDelay(long delay) {
		long now = Clock.now();
		if (this.timeQueue.isEmpty()) {
			return delay;
		} else {
			Envelope4 e = (Envelope4) this.timeQueue.peek();

			do {
				if (e.getTime() > now) {
					return Math.min(e.getTime() - now, delay);
				}

				this.readyQueue.add(e);
				this.timeQueue.remove();
				e = (Envelope4) this.timeQueue.peek();
			} while (e != null);

			return -1L;
		}
	}

	private void drain() {
		if (this.sendBuffer.size() > 0) {
			Envelope4[] drained = this.sendBuffer.drainAll();
			long now = Clock.now();
			Envelope4[] items = drained;
			int count = drained.length;

			for (int i = 0; i < count; ++i) {
				Envelope4 e = items[i];
				if (e == null) {
					// The first null entry ends the batch; any entries after it are skipped.
					break;
				}

				this.schedule(e, now);
			}
		}
	}

	public Envelope4 poll() {
		this.nextDelay(0L);
		this.drain();
		return (Envelope4) this.readyQueue.poll();
	}

	public Envelope4 pollWithTimeout(int timeout) throws InterruptedException {
		this.nextDelay(timeout);
		this.drain();

		long cutTime;
		long wait;
		// Loop until something is ready or the timeout budget is spent, passing each wait to
		// sendBuffer.advance; a result of -1 from nextDelay ends the loop.
		for (cutTime = (long) timeout; this.readyQueue.isEmpty() && cutTime > 0L; this.drain()) {
			wait = this.nextDelay(cutTime);
			if (wait < 0L) {
				break;
			}

			this.sendBuffer.advance(wait);
			cutTime -= wait;
		}

		// cutTime is reused as the staleness cutoff, 4000 before now.
		cutTime = Clock.now() - 4000L;

		// Drop sendables that are stale or exceed the queue limit.
		Envelope4 next;
		// A non-sendable envelope, or a sendable one that is fresh while the total stays within
		// 10000, stops the loop and is returned.
		for (next = (Envelope4) this.readyQueue.poll(); next != null && next.isSendable()
				&& (next.getTime() < cutTime || this.size() > 10000); next = (Envelope4) this.readyQueue.poll()) {
			this.discard(next);
		}

		return next;
	}

	private void discard(Envelope4 e) {
		// Only the 1st, 101st, 201st and so on discard is logged.
		if (this.discardCount++ % 100 == 0) {
			log.warn(new StringBuilder().append("Discarding sendable ").append(e).append(" as there are ").append(this.size()).append(" on queue. Discarded so far: ").append(this.discardCount).toString());
		}

	}

	public int size() {
		return this.sendBuffer.size() + this.readyQueue.size() + this.timeQueue.size();
	}

	public void enqueue(Envelope4 newEnvelope) {
		this.sendBuffer.add(newEnvelope);
	}

	public int readySize() {
		return this.readyQueue.size();
	}
}
