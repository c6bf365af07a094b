/*
 * Parses incoming buffers through a settable static instance. With no instance, and in this base
 * implementation, every type is rejected as unknown, naming the peeked type byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageFactory {

	public static MessageFactory instance;

	public static Message parse(ByteBuffer buffer) {
		if (instance == null) {
			byte type = Message.peekType(buffer);
			throw new RuntimeException("unknown message type: " + type);
		}
		return instance.parseMessage(buffer);
	}

	protected Message parseMessage(ByteBuffer buffer) {
		byte type = Message.peekType(buffer);
		throw new RuntimeException("unknown message type: " + type);
	}
}
