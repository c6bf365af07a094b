package app.ui;

import java.nio.ByteBuffer;

/**
 * A reply message that is read from and written to a ByteBuffer.
 */
public class ByteBufferMessage extends Reply {

	public ByteBufferMessage() {}
	
	/**
	 * obj must be a ReplyTarget, or the cast throws ClassCastException.
	 */
	@Override
	public void dispatch(Object obj) {
		((ReplyTarget)obj).handleReply(); 
	}
	
	@Override
	public byte getType() {
		return 5;
	}

	public ByteBufferMessage(ByteBuffer bb) {
		super(bb);
		assert(bb != null);
	}

	@Override
	public void toBytes(ByteBuffer bb) {
		super.toBytes(bb);
		assert(bb != null);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
