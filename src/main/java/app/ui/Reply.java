package app.ui;

import java.nio.ByteBuffer;

/**
 * toBytes here writes only the type byte; requestId is not written.
 */
public abstract class Reply extends Message implements Response2 {
	public short requestId;
	
	public Reply() {
	}

	public Reply(ByteBuffer b) {
		super(b);
		assert b != null;
	}
	
	/**
	 * Passes this reply to the listener; each subclass casts it to the listener type it serves.
	 */
	abstract public void dispatch(Object listener);

	@Override
	public void deliver(Object listener) {
		dispatch(listener);
	}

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
