/*
 * Base for content-service requests: getDelegateCode reports the content service type, and
 * deserializeLegacy parses a reply through MessageFactory6's type dispatch.
 */
package app.ui;

import java.nio.ByteBuffer;

// Base class for messages of the content service.
public abstract class BaseMessage2 extends Request2 {
	
	public final Reply deserializeLegacy(ByteBuffer source) {
		return (Reply) MessageFactory6.parseMessage(source);
	}

	public byte getDelegateCode() {
		return MessageFactory6.CONTENT_TYPE;
	}

	public BaseMessage2() {
	}

	public BaseMessage2(ByteBuffer source) {
		super(source);
	}

	public void toBytes(ByteBuffer destination) {
		super.toBytes(destination);
	}
}
