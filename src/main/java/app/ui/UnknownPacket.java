/*
 * Represents a packet whose type id no factory in the chain recognised, keeping that id and its
 * raw custom bytes so writeCustomData emits what skipCustomData read.
 */
package app.ui;

import java.nio.ByteBuffer;

class UnknownPacket extends SerializableException {

	private short type;
	private byte[] payload;

	UnknownPacket(short type) {
		this.type = type;
	}

	@Override
	protected void skipCustomData(ByteBuffer buffer, int dataLength) {
		payload = new byte[dataLength];

		buffer.get(payload);
	}

	@Override
	public short getType() {
		return type;
	}

	@Override
	protected void writeCustomData(ByteBuffer buffer) {
		buffer.put(payload);
	}

}
