package app.ui;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The socket side of a Connection2: the channel to one of its server addresses, the reader and
 * writer of its messages, and the last failure. A failure is kept until its retry deadline has
 * passed (as ProxyConnector does), so requests fail fast in the meantime. The connection thread
 * waits while there is no work, closes the channel once idle, and attaches a new one when work
 * comes in.
 */
public class ChannelState implements ResolverListener {

	private static final Logger log = LoggerFactory.getLogger(ChannelState.class);

	/** How long an open channel may stay unused before markIdle closes it. */
	private static final long IDLE_MILLIS = 30000L;

	/** How long one select waits, so the connection thread rechecks its queue in between. */
	private static final long SELECT_MILLIS = 100L;

	private SocketChannel channel;
	private Selector selector;
	private MessageReader reader;
	private MessageWriter writer;
	private SocketAddress address;
	private RetryableIOException problem;
	private boolean work;
	private long lastActivity;

	public ChannelState() {
	}

	/** The address the channel is connected to, or null when there is none. */
	public synchronized SocketAddress getAddress() {
		return address;
	}

	/** A request was queued; the next pass of the connection thread writes it. */
	public synchronized void notifyWork() {
		work = true;
	}

	public synchronized boolean hasWork() {
		return work || (writer != null && writer.hasData());
	}

	/**
	 * The last failure, or null; a failure whose retry deadline has passed is dropped, so the next
	 * request tries again.
	 */
	public synchronized RetryableIOException getProblem() {
		if (problem != null && problem.shouldGiveUp()) {
			problem = null;
		}
		return problem;
	}

	/** How long the idle connection thread waits: until the channel may be closed, or for ever. */
	public synchronized long getWaitTimeout() {
		return channel == null ? 0L : IDLE_MILLIS;
	}

	/** Closes the channel when it has not been used for a while. */
	public synchronized void markIdle() {
		if (channel != null && System.currentTimeMillis() - lastActivity >= IDLE_MILLIS) {
			closeChannel();
		}
	}

	public synchronized boolean isReady() {
		return channel != null && channel.isConnected() && reader != null;
	}

	/**
	 * Connects to the first of the connection's addresses that answers, reading replies with the
	 * given reader. A failure is kept (see getProblem) and thrown.
	 */
	public void attach(Connection2 connection, MessageReader reader) throws IOException {
		SocketEndpoint[] addresses = connection.getAddresses();
		IOException last = null;
		for (SocketEndpoint endpoint : addresses) {
			SocketChannel ch = null;
			try {
				InetSocketAddress target = new InetSocketAddress(endpoint.getInetAddress(), endpoint.getPort());
				ch = SocketChannel.open(target);
				ch.configureBlocking(false);
				Selector sel = Selector.open();
				ch.register(sel, SelectionKey.OP_READ);
				synchronized (this) {
					closeChannel();
					this.channel = ch;
					this.selector = sel;
					this.reader = reader;
					this.writer = connection.newWriter();
					this.address = target;
					this.problem = null;
					this.lastActivity = System.currentTimeMillis();
				}
				log.debug("Connected to {}", target);
				return;
			} catch (IOException e) {
				last = e;
				if (ch != null) {
					try {
						ch.close();
					} catch (IOException ignored) {
						// the failure that matters is the one kept below
					}
				}
			}
		}
		RetryableIOException failure = new RetryableIOException("No server reachable", last);
		synchronized (this) {
			problem = failure;
		}
		throw failure;
	}

	/**
	 * One pass over the channel: writes what is queued, reads what has arrived, and clears the work
	 * flag once everything queued is written.
	 */
	public void handleAndReset() throws IOException {
		SocketChannel ch;
		Selector sel;
		MessageReader r;
		MessageWriter w;
		synchronized (this) {
			ch = channel;
			sel = selector;
			r = reader;
			w = writer;
			work = false;
		}
		if (ch == null) {
			return;
		}
		if (w != null && w.hasData()) {
			w.writeTo(ch);
		}
		if (sel.select(SELECT_MILLIS) > 0) {
			for (Iterator<SelectionKey> it = sel.selectedKeys().iterator(); it.hasNext();) {
				SelectionKey key = it.next();
				it.remove();
				if (key.isValid() && key.isReadable()) {
					r.readFrom(ch);
				}
			}
		}
		synchronized (this) {
			lastActivity = System.currentTimeMillis();
			if (w != null && w.hasData()) {
				work = true;
			}
		}
	}

	/** Drops the channel after a failure or when the connection is disposed. */
	public synchronized void close() {
		closeChannel();
		work = false;
	}

	private void closeChannel() {
		try {
			if (selector != null) {
				selector.close();
			}
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			log.debug("Closing the channel to " + address + " failed", e);
		}
		channel = null;
		selector = null;
		reader = null;
		writer = null;
		address = null;
	}
}
