/*
 * A Reply with no payload of its own; dispatch calls onPause on a ContentPauseListener.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyResetRequest extends Reply {
	
	public KeyResetRequest() {
	}

	/**
	 * Throws ClassCastException when the callback object is not a ContentPauseListener.
	 */
	public void dispatch(final Object protocolCallbacks) {
		((ContentPauseListener) protocolCallbacks).onPause();
	}
	
	public byte getType() {
		return 65;
	}
  
  	public KeyResetRequest(ByteBuffer internalBbody) {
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
