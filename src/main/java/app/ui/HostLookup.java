package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves a host name on its own daemon thread, started at construction. The result is kept for
 * five minutes; after that the lookup counts as expired and a new one should be made.
 */
public class HostLookup implements Runnable {
	private static final long TTL_MILLIS = 5 * 60 * 1000L;

	private final String host;
	private long finishedAt;
	private boolean done;
	private InetAddress result;
	private UnknownHostException failure;

	public HostLookup(String host) {
		this.host = host;
		Thread t = new Thread(this, "HostLookup " + host);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public void run() {
		InetAddress a = null;
		UnknownHostException e = null;
		try {
			a = InetAddress.getByName(host);
		} catch (UnknownHostException x) {
			e = x;
		}
		synchronized (this) {
			result = a;
			failure = e;
			done = true;
			finishedAt = System.currentTimeMillis();
			notifyAll();
		}
	}

	/**
	 * True once the lookup has finished longer ago than its lifetime, or failed.
	 */
	public synchronized boolean isExpired() {
		return done && (failure != null || System.currentTimeMillis() - finishedAt > TTL_MILLIS);
	}

	/**
	 * Waits at most timeoutMillis for the lookup and returns the address.
	 */
	public synchronized InetAddress getAddress(long timeoutMillis) throws UnknownHostException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				throw new UnknownHostException(host + ": lookup timed out");
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new UnknownHostException(host + ": lookup interrupted");
			}
		}
		if (failure != null) {
			throw failure;
		}
		return result;
	}
}
