package app.ui;

import java.nio.ByteBuffer;

/**
 * toBytes here writes only the type byte; requestId is not written.
 */
public abstract class Reply extends Message {
	public short requestId;
	
	public Reply() {
	}

	public Reply(ByteBuffer b) {
		super(b);
		assert b != null;
	}
	
	abstract public void accept(Object object);

	@Override
	public void toBytes(ByteBuffer b) {
		super.toBytes(b);
		assert b != null ;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
}
