/*
 * A Reply with no payload of its own: encoding and decoding cover only the superclass part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClearRequest extends Reply {
	
	public ClearRequest() {
	}

	/**
	 * Throws ClassCastException if the callback object is not a StopListener2; otherwise it just
	 * calls onStop.
	 */
	public void dispatch(final Object protocolCallbacks) {
		((StopListener2) protocolCallbacks).onStop();
	}
	
	public byte getType() {
		return 9;
	}
  
  	public ClearRequest(ByteBuffer internalBbody) {
  		super(internalBbody);
		assert internalBbody != null;
  	}
	
	public void toBytes(ByteBuffer internalBbody) {
		super.toBytes(internalBbody);
		assert internalBbody != null;
		}
	
	public String toString() {
		return super.toString() ;
	}
	
}
