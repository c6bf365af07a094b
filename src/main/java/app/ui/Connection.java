/*
 * Opens one non-blocking TCP channel to the first endpoint that finishes both the socket connect
 * and a fixed probe exchange. It then pumps bytes between that channel and a PacketWriter and
 * PacketReader. The constructor races endpoints in connectAny, which starts them one by one, polls
 * every opened channel in awaitConnection and closes all the losers. After register and
 * setKeyListener, each process call flushes the writer, drains the reader and updates the interest
 * flags on the InterestListener.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Connection {
	private static final Logger log = LoggerFactory.getLogger(Connection.class);

	private PacketReader reader;
	private PacketWriter writer;
	private boolean encrypted;
	private SocketChannel channel;
	private InterestListener keyListener;
	/**
	 * Shared by all connections; it receives the byte count of each non-zero write.
	 */
	private static FlowListener listener;
	/**
	 * Refreshed only while the reader awaits nothing, so the dead check measures how long replies
	 * have been outstanding.
	 */
	private long lastReceived;

	public Connection(PacketReader reader, PacketWriter writer, final PortConstants transport) throws QuickRetryException, IOException {
		this(reader, writer, null, transport);
	}

	protected Connection(PacketReader reader, PacketWriter writer, ProxySettings proxySettings, final PortConstants transport) throws IOException {
		this.reader = reader;
		this.writer = writer;
		encrypted = false;
		channel = connectAny(proxySettings, transport.getEndpoints());
		lastReceived = Clock.now();
		// Called before registration; register asks only for OP_WRITE, so the first selection lets
		// process flush what the writer holds.
		this.writer.writeKeepAlive();
		log.debug("Opened connection to " + channel.socket().getRemoteSocketAddress());
	}

	public SelectionKey register(Selector selector) throws ClosedChannelException {
		return channel.register(selector, SelectionKey.OP_WRITE);
	}

	/**
	 * True only on the first call; the flag is never cleared.
	 */
	public boolean trySetEncrypted() {
		if (encrypted)
			return false;
		encrypted = true;
		return true;
	}

	public void setKeyListener(InterestListener listener) {
		this.keyListener = listener;
	}

	public static void setListener(FlowListener listener) {
		Connection.listener = listener;
	}

	/**
	 * Checked exceptions leave through sneakyThrow, so callers still get the IOException although
	 * none is declared.
	 */
	protected SocketChannel connectAny(ProxySettings proxySettings, SocketEndpoint[] availableEndpoints) {
		try {
			final Set<SocketEndpoint> triedEndpoints = new HashSet<>();

			for (SocketEndpoint endpoint : availableEndpoints)
				endpoint.prefetch();

			final Probe[] probes = new Probe[availableEndpoints.length];
			final SocketChannel[] channels = new SocketChannel[availableEndpoints.length];

			try {
				// try all channels in parallel, first come first served
				for (int i = 0; i < channels.length; i++) {
					final SocketEndpoint candidate = availableEndpoints[i];
					try {
						// A failed lookup leaves the slot null, which awaitConnection counts as
						// awaited rather than failed.
						candidate.getInetAddress();
					} catch (UnknownHostException e) {
						// if candidate has no dns-entry, don't try it
						continue;
					}
					if (triedEndpoints.add(candidate)) {
						try {
							channels[i] = connect(proxySettings, candidate);
							// Each attempt gets 300 ms, but every channel opened so far is polled,
							// so an earlier slow endpoint can still win; on failure the loop moves
							// on to the next endpoint.
							int established = awaitConnection(channels, probes, 300);
							closeOthers(channels, established);
							return channels[established];
						} catch (IOException e) {
							// allow retrying
						}
					}
				}

				// no fast connection possible, wait for any of the opened
				// channels with the longest timeout
				int established = awaitConnection(channels, probes, 10000);
				closeOthers(channels, established);
				return channels[established];

			} catch (IOException e) {
				// -1 matches no index, so every opened channel is closed.
				closeOthers(channels, -1);
				throw e;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Probes live in the caller's array across calls, so a partial exchange resumes and a failed
	 * probe keeps failing.
	 */
	private int awaitConnection(final SocketChannel[] channels, final Probe[] probes, final long timeout)
			throws IOException {
		try {
			// Milliseconds to nanoseconds: 300 becomes 300,000,000, about 30 rounds with the 10 ms
			// sleep.
			final long timeoutNS = timeout * 1000000;

			IOException exc = null;
			long startTime = Clock.nanoTime();
			do {
				int errors = 0;
				int awaited = 0;

				for (int i = 0; i < channels.length; i++) {
					try {
						if (channels[i] == null)
							awaited++;
						else if (channels[i].finishConnect()) {
							if (probes[i] == null)
								probes[i] = new Probe();
							if (probes[i].probe(channels[i])) {
								if (log.isDebugEnabled())
									log.debug("Connection established to {} ({})", describeChannels(channels[i]), i);
								return i;
							}
						}
					} catch (IOException e) {
						exc = e;
						errors++;
					}
				}

				// Fails early once every slot is empty or failed: one failure plus two empty slots
				// gives 1 + 2 = 3.
				if (errors + awaited == channels.length && exc != null)
					throw (IOException) new IOException("All " + errors + " attempts failed").initCause(exc);

				Thread.sleep(10);
			} while (Clock.nanoTime() - startTime < timeoutNS);

			// A timeout after any error rethrows the last error instead.
			if (exc != null)
				throw exc;

			throw new IOException("Timeout " + timeout + " ms while trying to connect to "
					+ describeChannels(channels));
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	private static String describeChannels(final SocketChannel... channels) {
		final StringBuilder result = new StringBuilder();
		boolean first = true;
		if (channels != null) {
			for (SocketChannel channel : channels) {
				if (channel == null)
					continue;
				if (!first)
					result.append(", ");
				String name;
				try {
					name = channel.toString();
				} catch (Error e) {
					name = "(unknown)";
				}
				result.append(name);
				first = false;
			}
		}
		return result.toString();
	}

	private void closeOthers(final SocketChannel[] channels, int established) {
		// close all channels except the one at index "established"
		for (int i = 0; i < channels.length; i++) {
			if (i != established && channels[i] != null) {
				try {
					channels[i].close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The non-blocking connect usually returns before completion; awaitConnection finishes it with
	 * finishConnect.
	 */
	protected SocketChannel connect(ProxySettings proxySettings, SocketEndpoint endpoint) throws IOException {
		InetSocketAddress address = new InetSocketAddress(endpoint.getInetAddress(), endpoint.getPort());
		log.debug("trying to connect to " + address);
		SocketChannel channel = SocketChannel.open();
		try {
			channel.configureBlocking(false);
			channel.connect(address);
		} catch (IOException e) {
			channel.close();
			throw e;
		}
		return channel;
	}

	public SocketAddress getRemoteAddress() {
		return channel.socket().getRemoteSocketAddress();
	}

	public void process() throws IOException {
		writeAvailable();
		readAvailable();
	}

	private void readAvailable() throws IOException {
		while (reader.read(channel) > 0) {
			// nothing
		}

		final boolean activity = reader.wantsWrite();
		keyListener.setReadInterest(activity);
		if (activity) {
			// Both gaps must exceed 40000; with 45000 and 12000 the connection stays open.
			long timeSinceLastRead = Clock.now() - lastReceived;
			long timeSinceLastWrite = Clock.now() - reader.getLastActivity();

			if (timeSinceLastRead > 40000 && timeSinceLastWrite > 40000) {
				String msg = "Connection " + this
						+ " seems to be dead, haven't received any data for the last " + timeSinceLastWrite + " ms.";
				log.warn(msg);
				throw new IOException(msg);
			}
		} else {
			lastReceived = Clock.now();
		}
	}

	/**
	 * A zero-byte write means the socket takes no more for now; write interest then stays set, so
	 * the selector signals when it can.
	 */
	private void writeAvailable() throws IOException {
		while (writer.hasWork()) {
			int written = writer.write(channel);
			if (written == 0)
				break;
			if (listener != null) listener.consume(written);
		}
		keyListener.setWriteInterest(writer.hasWork());
	}

	public boolean isConnected() {
		return channel.isConnected();
	}

	public void close() {
		try {
			channel.close();
		} catch (IOException e) {
			log.warn("Error on closing channel=" + this, e);
		}
	}

	@Override
	public String toString() {
		// Failures are swallowed so toString stays usable in log messages, printing null for an
		// unknown address.
		SocketAddress localAddress = null;
		try {
			localAddress = channel.socket().getLocalSocketAddress();
		} catch (RuntimeException | Error e) {
		}
		SocketAddress remoteAddress = null;
		try {
			remoteAddress = channel.socket().getRemoteSocketAddress();
		} catch (RuntimeException | Error e) {
		}
		return "bound from " + localAddress + " to " + remoteAddress + ", writeMore: " + writer.hasQueued()
				+ ", readMore:" + reader.wantsWrite() + ", encrypt: " + encrypted + ", channelkey " + keyListener;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
