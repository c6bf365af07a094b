/*
 * Message made of only a local reference, type -22. All of its encoding and decoding is inherited
 * from ReferencedMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReferenceMessage extends ReferencedMessage {

	public ReferenceMessage(LocalReference ref) {
		super(ref);
	}
	
	@Override
	public byte getType() {
		return -22;
	}

	
	public ReferenceMessage(ByteBuffer buffer) {
		super(buffer);
		assert(buffer != null);
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert(buffer != null);
	}
	
    public String toString() {
        return super.toString();
    }	
}
