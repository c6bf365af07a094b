package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pings the ping server every 20 seconds while the node is connected, so that routers on the way
 * keep the node's UDP mapping open. Its thread must never wait for a route lookup, so lookups
 * refuse to run on it (see isForbiddenThread).
 */
public class KeepAlive extends Thread {
	private static final Logger log = LoggerFactory.getLogger(KeepAlive.class);
	private static final long INTERVAL_MILLIS = 20000;

	private static volatile Thread current;

	private final NetworkNode node;
	private final TransportLayer transport;

	public KeepAlive(NetworkNode node, TransportLayer transport) {
		super("KeepAlive");
		setDaemon(true);
		this.node = node;
		this.transport = transport;
	}

	/**
	 * True on the keep-alive thread.
	 */
	public static boolean isForbiddenThread() {
		return Thread.currentThread() == current;
	}

	@Override
	public void run() {
		current = this;
		try {
			while (transport.isOpen()) {
				Thread.sleep(INTERVAL_MILLIS);
				if (node.isConnected()) {
					try {
						node.getRouting().pingServer(ServiceType.PING_A, 1, 1000);
					} catch (RuntimeException e) {
						log.debug("keep-alive ping failed", e);
					}
				}
			}
		} catch (InterruptedException e) {
			// shutting down
		} finally {
			current = null;
		}
	}
}
