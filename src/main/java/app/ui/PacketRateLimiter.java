package app.ui;

/**
 * Keeps the sender below a number of datagrams per second: each send is counted, and once the
 * limit is reached within the current second the caller waits for the next one.
 */
public class PacketRateLimiter {
	private final int packetsPerSecond;
	private long windowStart;
	private int count;
	private long bytes;

	public PacketRateLimiter(int packetsPerSecond) {
		this.packetsPerSecond = packetsPerSecond;
		this.windowStart = Clock.now();
	}

	/**
	 * Counts one datagram of the given size and waits when the limit of this second is reached.
	 */
	public void waitForCapacity(int size) throws InterruptedException {
		long now = Clock.now();
		if (now - windowStart >= 1000) {
			windowStart = now;
			count = 0;
			bytes = 0;
		}
		count++;
		bytes += size;
		if (count >= packetsPerSecond) {
			long wait = windowStart + 1000 - now;
			if (wait > 0)
				Thread.sleep(wait);
			windowStart = Clock.now();
			count = 0;
			bytes = 0;
		}
	}

	/** Bytes counted in the current second. */
	public long getBytesInWindow() {
		return bytes;
	}
}
