package app.ui;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public class MessageFactory5 {
	public Address parse(byte header, InetSocketAddress transportSocket, ByteBuffer payload) {
		// Bit 7 clear means the sender is the local peer itself.
		if ((header & 0x80) == 0)
			return new SelfPeer(transportSocket);
		else {
			// Low nibble 0-5 builds the address from the socket. 8-14 reads it from the payload.
			// Any other value throws.
			switch((byte) (header & 0x0F)) {
			case 0:
				return new GlobalEntity(transportSocket);
			case 1: case 2: case 3: case 5:
				// For these nibbles header & 0x07 equals the nibble, so 0x83 gives type 3.
				return new LocalEndpoint(transportSocket, (byte) (header & 0x07));
			case 4:
				return new LocalEndpoint(transportSocket, (byte) 4);
					
			case 6: throw new StoreException2((header & 0x0F) + " not valid");

			case 8:
				return new GlobalEntity(payload, (byte) 0);
			case 9:
				return new GlobalEntity(payload, (byte) 1);
			case 10:
				return new LocalEndpoint(payload, (byte) 2);
			case 11:
				return new MediatedRecord(payload, (byte) 3);
			case 13:
				return new LocalEndpoint(payload, (byte) 5);
			case 14:
				return new MediatedRecord(payload, (byte) 5);
			}
          
			throw new StoreException2(Byte.toString((byte) (header & 0x0F)));
		}
	}
	
	/**
	 * Returns null for type 4 and for unknown types, so callers must handle null.
	 */
	static public ReplyHandler2 createHandler(ConnectionEndpoint handler, Endpoint absoluteTarget, byte type) {
		switch(type) {
		case 0: case 1:
			return new MediationReply(absoluteTarget, type);
		case 2: case 3: case 5:
			return new AckableMessage(handler, absoluteTarget, type);
		case 4:
			return null;
		}
		
		return null;
	}
}
