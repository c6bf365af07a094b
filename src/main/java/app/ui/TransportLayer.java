package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.net.UnknownHostException;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The node's UDP socket. It is bound to the configured bind address and local port (a port of 0
 * or less takes any free port) when first asked for, and bound again after a send failure. Once
 * released it stays closed.
 */
public class TransportLayer {
	private static final Logger log = LoggerFactory.getLogger(TransportLayer.class);

	private final InetAddress bindAddress;
	private final TransferSettings settings;
	private final boolean isWindows;
	private DatagramChannel channel;
	private int port;
	private boolean released;
	private ConnectionAnalyzer analyzer;

	public TransportLayer(TransferSettings settings, boolean isWindows) throws UnknownHostException {
		this.settings = settings;
		this.isWindows = isWindows;
		this.bindAddress = settings.getBindAddress() == null ? null : InetAddress.getByName(settings.getBindAddress());
		this.port = Math.max(0, settings.getLocalPort());
	}

	/**
	 * Gets asked for a new analysis when the socket had to be bound again; may be null.
	 */
	public synchronized void setAnalyzer(ConnectionAnalyzer analyzer) {
		this.analyzer = analyzer;
		if (analyzer != null && port > 0) {
			analyzer.setPort(port);
		}
	}

	/**
	 * The open channel, bound on first use. A rebind keeps the port it had before.
	 */
	public synchronized DatagramChannel getChannel() throws IOException {
		if (released) {
			throw new IOException("transport released");
		}
		if (channel == null || !channel.isOpen()) {
			DatagramChannel c = DatagramChannel.open();
			try {
				// On Windows the option would let another socket take over a bound port.
				c.setOption(StandardSocketOptions.SO_REUSEADDR, !isWindows);
				if (settings.getReceiveBufferSize() > 0) {
					c.setOption(StandardSocketOptions.SO_RCVBUF, settings.getReceiveBufferSize());
				}
				if (settings.getSendBufferSize() > 0) {
					c.setOption(StandardSocketOptions.SO_SNDBUF, settings.getSendBufferSize());
				}
				c.bind(new InetSocketAddress(bindAddress, port));
				port = ((InetSocketAddress) c.getLocalAddress()).getPort();
			} catch (IOException | RuntimeException ex) {
				closeQuietly(c);
				throw ex;
			}
			// A port the system chose is the node's port from now on: the connection settings,
			// the commands that print it and the next start read it from the settings.
			if (settings.getLocalPort() <= 0) {
				settings.setLocalPort(port);
			}
			channel = c;
			if (analyzer != null) {
				analyzer.setPort(port);
			}
			log.info("UDP transport bound to {}", c.getLocalAddress());
		}
		return channel;
	}

	/**
	 * Closes the failed channel if it is still the current one, so the next getChannel binds a
	 * new one, and asks for a new analysis of the connection.
	 */
	public void handleFailure(IOException e, DatagramChannel failed) {
		ConnectionAnalyzer a;
		synchronized (this) {
			if (failed == null || failed != channel) {
				return;
			}
			log.warn("UDP transport failed, binding again", e);
			closeQuietly(channel);
			channel = null;
			a = analyzer;
		}
		if (a != null) {
			a.requestAnalysis(true);
		}
	}

	/**
	 * Closes the channel for good.
	 */
	public synchronized void release() {
		released = true;
		closeQuietly(channel);
		channel = null;
	}

	public synchronized boolean isOpen() {
		return !released;
	}

	public synchronized int getPort() {
		if (port == 0 && !released) {
			try {
				getChannel();
			} catch (IOException e) {
				log.warn("Could not bind the UDP transport", e);
			}
		}
		return port;
	}

	public synchronized InetSocketAddress getLocalAddress() {
		return new InetSocketAddress(bindAddress, getPort());
	}

	private static void closeQuietly(DatagramChannel c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// already unusable
			}
		}
	}
}
