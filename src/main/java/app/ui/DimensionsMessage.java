package app.ui;

import java.nio.ByteBuffer;

/**
 * Remote error 1812, a bad machine stamp: the id the client stamped on a new element is not above
 * what the server has seen from that machine. getWidth is the machine id, getHeight the highest
 * counter the server knows for it (IdGenerator.handleBadStamp). Custom data: both as ints.
 */
public class DimensionsMessage extends SerializableException {
	private int width;
	private int height;

	public DimensionsMessage() {
	}

	public DimensionsMessage(int machineId, int highestCounter) {
		this.width = machineId;
		this.height = highestCounter;
	}

	/** The machine id. */
	public int getWidth() {
		return width;
	}

	/** The highest counter in use for the machine. */
	public int getHeight() {
		return height;
	}

	@Override
	public short getType() {
		return 1812;
	}

	@Override
	protected void skipCustomData(ByteBuffer buffer, int length) {
		width = Codec2.readInt(buffer);
		height = Codec2.readInt(buffer);
	}

	@Override
	protected void writeCustomData(ByteBuffer buffer) {
		Codec2.writeInt(width, buffer);
		Codec2.writeInt(height, buffer);
	}
}
