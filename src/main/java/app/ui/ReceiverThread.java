package app.ui;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The receiving side of the node's UDP transport, beside SenderThread: one thread ("Receiver", the
 * name PingManager checks for) reads each datagram of the transport's channel, counts it in the
 * traffic statistics and hands it to MessageDispatcher2, which routes it by its header (pings and
 * their answers to the node's PingManager, messages to the node's current listener). It ends when
 * the program stops or the transport is released.
 */
public class ReceiverThread extends Thread {
	private static final Logger log = LoggerFactory.getLogger(ReceiverThread.class);

	private final TransportLayer socketHandler;
	private final MessageDispatcher2 dispatcher;
	private final Statistics statistics;
	// A datagram is at most the 1200 bytes SenderThread writes; larger ones are cut.
	private final ByteBuffer buffer = ByteBuffer.allocate(1200);

	public ReceiverThread(NetworkNode connection, TransportLayer socketHandler) {
		super("Receiver");
		this.socketHandler = socketHandler;
		this.dispatcher = new MessageDispatcher2(connection);
		this.statistics = connection.getCongestionController().getTraffic();
		setDaemon(true);
		setPriority(6);
	}

	@Override
	public void run() {
		while (AppContext.getInstance().isRunning() && socketHandler.isOpen()) {
			DatagramChannel socket;
			try {
				socket = socketHandler.getChannel();
			} catch (IOException e) {
				// released
				break;
			}
			try {
				buffer.clear();
				SocketAddress source = socket.receive(buffer);
				buffer.flip();
				// 28 bytes for the IPv4 (20) and UDP (8) headers, as SenderThread counts them.
				statistics.recordIn(buffer.remaining() + 28);
				if (buffer.hasRemaining()) {
					dispatch((InetSocketAddress) source);
				}
			} catch (AsynchronousCloseException e) {
				// the sender closed the channel to bind it again, or the transport was released
			} catch (IOException e) {
				socketHandler.handleFailure(e, socket);
			}
		}
		log.info("Shutting down receiver");
	}

	private void dispatch(InetSocketAddress source) {
		try {
			dispatcher.dispatch(source, buffer);
		} catch (RuntimeException e) {
			log.warn("Dropped a packet from {} that could not be read", source, e);
		}
	}
}
