/*
 * Decodes a message by peeking at its type byte: types 8 to 15 map to the element messages and
 * their replies, and every other type falls through to MessageFactory.parse.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MessageDecoder {
	public MessageDecoder() {
	}

	public static Message decode(ByteBuffer buffer) {
		switch (Message.peekType(buffer)) {
		case 8:
			return new ElementAddMessage(buffer);
		case 9:
			return new ElementAddArrayMessage(buffer);
		case 10:
			return new ElementRemoveMessage(buffer);
		case 11:
			return new ElementRemoveArrayMessage(buffer);
		case 12:
			return new ElementRangeMessage(buffer);
		case 13:
			return new ElementRangeArrayMessage(buffer);
		case 14:
			return new ElementRangeTimeMessage(buffer);
		case 15:
			return new FragmentRecord(buffer);
		default:
			return MessageFactory.parse(buffer);
		}
	}
}
