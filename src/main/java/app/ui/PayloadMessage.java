/*
 * Exception type 1824 that carries one Identifier, written with its toBytes and read back with
 * Identifier.deserialize.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PayloadMessage extends SerializableException {
	
	private Identifier payload;
	
	@Override
	protected void skipCustomData(ByteBuffer bb, int size) {
		payload = Identifier.deserialize(bb);
	}
	
	@Override
	protected void writeCustomData(ByteBuffer bb) {
		payload.toBytes(bb);
	}
	
	@Override
	public short getType() {
		return 1824;
	}
}
