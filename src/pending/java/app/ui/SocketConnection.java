package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The socket of the older length-prefixed TCP path: connects to the first of its addresses that
 * answers, then moves the requests of a Connection2's MessageWriter out and the replies for its
 * MessageReader in. Subclasses decide how the channel is opened (openChannel).
 */
public abstract class SocketConnection {

	private static final Logger log = LoggerFactory.getLogger(SocketConnection.class);

	private final MessageReader reader;
	private final MessageWriter writer;
	protected final ProxySettings proxySettings;
	private final SocketEndpoint[] addresses;
	private SocketChannel channel;
	private Selector selector;

	protected SocketConnection(MessageReader reader, MessageWriter writer, ProxySettings proxySettings, SocketEndpoint[] addresses) {
		this.reader = reader;
		this.writer = writer;
		this.proxySettings = proxySettings;
		this.addresses = addresses;
	}

	/** Connects to the first address that answers; if none does, the last failure is thrown. */
	public void connect() throws IOException {
		IOException last = new IOException("No address to connect to");
		for (SocketEndpoint a : addresses) {
			SocketChannel ch = null;
			try {
				ch = openChannel(a.getInetAddress(), a.getPort());
				ch.configureBlocking(false);
				Selector sel = Selector.open();
				ch.register(sel, SelectionKey.OP_READ);
				close();
				channel = ch;
				selector = sel;
				return;
			} catch (IOException e) {
				log.debug("Could not connect to " + a, e);
				last = e;
				if (ch != null) {
					try {
						ch.close();
					} catch (IOException ignored) {
						// the connect failure is the one kept
					}
				}
			}
		}
		throw last;
	}

	/** Opens a channel straight to the host, connected and non-blocking. */
	protected SocketChannel openChannel(InetAddress host, int port) throws IOException {
		log.info("trying to connect to {}:{}", host, port);
		SocketChannel chan = SocketChannel.open(new InetSocketAddress(host, port));
		chan.configureBlocking(false);
		return chan;
	}

	public boolean isConnected() {
		return channel != null && channel.isConnected();
	}

	/** One pass: writes what the writer holds, then reads what arrives within timeout ms. */
	public void process(long timeout) throws IOException {
		if (channel == null) {
			throw new IOException("Not connected");
		}
		if (writer.hasData()) {
			writer.writeTo(channel);
		}
		if (selector.select(timeout) > 0) {
			selector.selectedKeys().clear();
			reader.readFrom(channel);
		}
	}

	public void close() {
		try {
			if (selector != null) {
				selector.close();
			}
			if (channel != null) {
				channel.close();
			}
		} catch (IOException e) {
			log.debug("Closing the channel failed", e);
		}
		channel = null;
		selector = null;
	}
}
