package app.ui;

import java.nio.ByteBuffer;

/**
 * The route to this node for address types that need the peer to answer before they count as
 * working (2 hole punch, 3 bad, 5 super without loopback; see MessageFactory5.createHandler).
 * Like MediationReply it writes its address; unlike it, it notes the ping responses it gets, so
 * the route is known to be answered.
 */
public class AckableMessage extends GlobalEntity implements ReplyHandler2 {
	private final ConnectionEndpoint handler;
	private volatile long lastAck;

	public AckableMessage(ConnectionEndpoint handler, Endpoint absoluteTarget, byte type) {
		super(absoluteTarget, type);
		this.handler = handler;
	}

	public ConnectionEndpoint getHandler() {
		return handler;
	}

	public void writeValue(ByteBuffer buffer, Endpoint peerAddress, byte type) {
		getAddress().toBytes(buffer);
	}

	@Override
	public void handle(PingResponse message) {
		lastAck = Clock.now();
	}

	/** True once a ping response came back on this route. */
	public boolean isAcknowledged() {
		return lastAck != 0;
	}

	/** When the last ping response came back, 0 if none did. */
	public long getLastAck() {
		return lastAck;
	}

	public byte getTypeCode(Endpoint peer) {
		return getType();
	}

	@Override
	public String toString() {
		return getAddress() + " (" + getTypeString() + (isAcknowledged() ? ", acknowledged" : "") + ")";
	}
}
