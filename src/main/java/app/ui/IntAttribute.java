/*
 * Unreliable packet of type 8 in the default partition that carries a single int. As a
 * BlockListener, it keeps the last block batch it received, wrapped as a ByteArrayAttribute.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IntAttribute extends BasePacket implements BlockListener
{
	private int int1;
	private ByteArrayAttribute byteArrayValue;
	@Override
	public byte getType() {return (byte) 8;}
	@Override
	public final boolean isReliable() {return false;
	}
	@Override
	public void onBlocks(int offset, byte[][] blocks, boolean isLast)
	{
		// Each call replaces the previous batch. The batch is neither written by toBytes nor read
		// back by the buffer constructor.
		this.byteArrayValue = new ByteArrayAttribute(offset, blocks, isLast);
	}

	@Override
	public PartitionKey getPartitionKey()
	{
		return PartitionKey.DEFAULT;
	}
	
	public IntAttribute(ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		this.int1 = Codec2.readInt(buf);
	}
	
	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		Codec2.writeInt(int1, buf);
	}

	@Override
	public String toString()
	{
		String text = super.toString();
		text = text + "\t\tint1: " + int1 + "\n";
		return text;
	}
}
