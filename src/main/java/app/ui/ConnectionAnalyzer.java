package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds out, on its own thread, how this node is reachable and hands the result to the
 * connection handle. Requests made while an analysis runs are merged into one more run.
 */
public class ConnectionAnalyzer implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(ConnectionAnalyzer.class);

	private final TransferSettings settings;
	private final ConnectionHandle handle;
	private int localPort;
	private boolean requested;
	private boolean retry;
	private Thread worker;

	public ConnectionAnalyzer(TransferSettings settings, ConnectionHandle handle) {
		this.settings = settings;
		this.handle = handle;
		this.localPort = settings.getLocalPort();
	}

	/**
	 * The port the node's socket is bound to, which the analysis reports to the servers.
	 */
	synchronized void setPort(int port) {
		this.localPort = port;
	}

	/**
	 * Starts an analysis, or queues one if one is running. With retry the analysis keeps asking
	 * unresponsive servers.
	 */
	public synchronized void requestAnalysis(boolean retry) {
		this.requested = true;
		this.retry |= retry;
		if (worker == null) {
			worker = new Thread(this, "Connection Analyzer");
			worker.setDaemon(true);
			worker.start();
		}
	}

	@Override
	public void run() {
		while (true) {
			int port;
			boolean withRetry;
			synchronized (this) {
				if (!requested) {
					worker = null;
					return;
				}
				requested = false;
				withRetry = retry;
				retry = false;
				port = localPort;
			}
			try {
				FieldCodec result = new ConnectionAnalyzer2(settings, handle.getPingManager()).connect(port, withRetry);
				handle.setConnection(result);
			} catch (NotConnectedException e) {
				log.info("Connection analysis failed", e);
				handle.setConnection(null);
			} catch (RuntimeException e) {
				log.warn("Connection analysis failed", e);
			}
		}
	}
}
