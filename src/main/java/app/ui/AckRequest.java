package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * A datagram sent straight to an endpoint, without the routing header: a message (a ping, its
 * answer, a mediation reply) or a single marker byte (a burst probe). Its destination is a
 * MetaFreePeer, which writes nothing before the body.
 */
public class AckRequest implements Envelope4 {
	private final MetaFreePeer destination;
	private Message message;
	private final byte marker;
	private boolean pending = true;
	private final long time;

	public AckRequest(Endpoint target, Message message) {
		this.destination = new MetaFreePeer(target);
		this.message = message;
		this.marker = 0;
		this.time = Clock.now();
	}

	public AckRequest(Endpoint target, byte marker) {
		this.destination = new MetaFreePeer(target);
		this.message = null;
		this.marker = marker;
		this.time = Clock.now();
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public boolean hasMessage() {
		return pending;
	}

	@Override
	public Address getDestination() {
		return destination;
	}

	@Override
	public void toBytes(ByteBuffer dst) {
		if (message != null)
			message.toBytes(dst);
		else
			dst.put(marker);
		message = null;
		pending = false;
	}

	@Override
	public boolean getFlag() {
		return false;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public boolean isSendable() {
		return true;
	}

	@Override
	public int sendTo(DatagramChannel socket, ByteBuffer buf, Endpoint endpoint) throws IOException {
		return socket.send(buf, endpoint.getSocketAddress());
	}

	@Override
	public String toString() {
		return "AckRequest to " + destination.getAddress() + (message != null ? ": " + message.getClass().getSimpleName() : "");
	}
}
