/*
 * Reply type 25 with no fields of its own; dispatch calls startElement on the listener, which must
 * be an ElementStartListener or the cast fails.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementAction extends Reply {

	public ElementAction() {
	}
	
	@Override
	public void dispatch(Object listener) {
		((ElementStartListener)listener).startElement();
	}
	
	@Override
	public byte getType() { 
		return 25;
	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out!=null;
	}
	
	public ElementAction(ByteBuffer in) {
		super(in);
		assert in!=null;
	}

	@Override
	public String toString() {
		String _indent = super.toString();
		return _indent;		
	}
}
