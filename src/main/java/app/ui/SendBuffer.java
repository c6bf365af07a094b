package app.ui;

import java.util.ArrayList;

/**
 * Thread-safe inbox of envelopes for SendScheduler: any thread adds, the
 * sending thread drains, and advance lets the sending thread sleep until an
 * envelope arrives or the wait is over.
 */
public class SendBuffer {
	private final ArrayList<Envelope4> items = new ArrayList<Envelope4>();

	public synchronized void add(Envelope4 e) {
		items.add(e);
		notifyAll();
	}

	public synchronized int size() {
		return items.size();
	}

	/**
	 * @return the envelopes in the order they were added; the buffer is empty
	 *         afterwards
	 */
	public synchronized Envelope4[] drainAll() {
		Envelope4[] result = items.toArray(new Envelope4[items.size()]);
		items.clear();
		return result;
	}

	/**
	 * Waits at most the given milliseconds, returning early when the buffer
	 * is not empty.
	 */
	public synchronized void advance(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		while (items.isEmpty() && left > 0) {
			wait(left);
			left = end - System.currentTimeMillis();
		}
	}
}
