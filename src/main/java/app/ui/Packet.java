package app.ui;

import java.nio.ByteBuffer;

/**
 * Marks objects that can be serialized to packets or read from packets.
 */
public interface Packet {

	public short getType();

	public void readFrom(ByteBuffer buf);

	public void toBytes(ByteBuffer buf);

}
