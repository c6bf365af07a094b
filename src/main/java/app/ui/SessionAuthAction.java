/*
 * Reply type 61 with no fields of its own; dispatch calls startSession on the listener, which must
 * be a SessionListener3.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SessionAuthAction extends Reply {

	public SessionAuthAction() {
	}
	
	@Override
	public byte getType() { 
		return 61;
	}

	@Override
	public void dispatch(Object listener) {
		((SessionListener3)listener).startSession();
	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
	}
	
	public SessionAuthAction(ByteBuffer in) {
		super(in);
		assert in!=null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
