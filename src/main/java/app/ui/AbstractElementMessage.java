/*
 * Base for the element request messages. It fixes the delegate code at 1 and decodes legacy
 * replies through MessageDecoder, which picks the concrete class from the type byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractElementMessage extends Request2 {
	public AbstractElementMessage() {
	}

	public final Reply deserializeLegacy(ByteBuffer buffer) {
		return (Reply) MessageDecoder.decode(buffer);
	}

	public byte getDelegateCode() {
		return (byte) 1;
	}

	public AbstractElementMessage(ByteBuffer buffer) {
		super(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
