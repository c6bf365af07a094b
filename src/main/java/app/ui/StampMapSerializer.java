/*
 * Codec that stores a StampMap in its own byte format; decoding reads from the offset to the end
 * of the array.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StampMapSerializer implements Codec
{
	public StampMap decode(byte[] b, int off)
	{
		return StampMap.fromBytes(ByteBuffer.wrap(b, off, b.length - off));
	}

	public byte[] encode(StampMap v)
	{
		return v.toBytes();
	}

	public byte[] encode(Object v)
	{
		return encode((StampMap) v);
	}

	public Object deserialize(byte[] b, int off)
	{
		return decode(b, off);
	}
}
