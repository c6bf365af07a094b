package app.ui;

/**
 * Traffic counters of this node: bytes and packets in and out, in total, averaged over the
 * uptime, and for the last full second (the current rate). Incoming bytes are granted, outgoing
 * bytes consumed, so it can listen to flows directly.
 */
public class Statistics implements FlowListener {
	private final long started = System.currentTimeMillis();

	private long totalIn;
	private long totalOut;
	private long msgsIn;
	private long msgsOut;

	/** Start of the current one-second window. */
	private long windowStart = started;
	private long windowIn;
	private long windowOut;
	private int curIn;
	private int curOut;

	public synchronized void recordIn(int bytes) {
		roll();
		totalIn += bytes;
		windowIn += bytes;
		msgsIn++;
	}

	public synchronized void recordOut(int bytes) {
		roll();
		totalOut += bytes;
		windowOut += bytes;
		msgsOut++;
	}

	@Override
	public void grant(int count) {
		recordIn(count);
	}

	@Override
	public void consume(int count) {
		recordOut(count);
	}

	/**
	 * Closes the windows that have ended; a window followed by an idle second leaves a rate of 0.
	 */
	private void roll() {
		long now = System.currentTimeMillis();
		long elapsed = now - windowStart;
		if (elapsed < 1000) {
			return;
		}
		if (elapsed < 2000) {
			curIn = (int) windowIn;
			curOut = (int) windowOut;
		} else {
			curIn = 0;
			curOut = 0;
		}
		windowIn = 0;
		windowOut = 0;
		windowStart = now - (elapsed % 1000);
	}

	/** Bytes per second received in the last full second. */
	public synchronized int getCurIn() {
		roll();
		return curIn;
	}

	/** Bytes per second sent in the last full second. */
	public synchronized int getCurOut() {
		roll();
		return curOut;
	}

	/** Bytes per second received, averaged since start. */
	public synchronized int getAvgIn() {
		return (int) (totalIn * 1000 / Math.max(1, System.currentTimeMillis() - started));
	}

	/** Bytes per second sent, averaged since start. */
	public synchronized int getAvgOut() {
		return (int) (totalOut * 1000 / Math.max(1, System.currentTimeMillis() - started));
	}

	public synchronized long getTotalIn() {
		return totalIn;
	}

	public synchronized long getTotalOut() {
		return totalOut;
	}

	public synchronized long getMsgsIn() {
		return msgsIn;
	}

	public synchronized long getMsgsOut() {
		return msgsOut;
	}

	@Override
	public String toString() {
		return "in: " + getCurIn() + " B/s (avg " + getAvgIn() + " B/s, total " + getTotalIn() + " B, " + getMsgsIn()
				+ " packets), out: " + getCurOut() + " B/s (avg " + getAvgOut() + " B/s, total " + getTotalOut() + " B, "
				+ getMsgsOut() + " packets)";
	}
}
