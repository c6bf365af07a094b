/*
 * Pairs an element key with its stamp and writes it as the key's bytes followed by a 4-byte int.
 */
package app.ui;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class StampEntry implements Serializable
{
	public ElementKey key;
	public int stamp;

	public StampEntry(final ElementKey key, final int stamp)
	{
		this.key = key;
		this.stamp = stamp;
	}

	public String toString()
	{
		return key.toString() + "\t" + stamp;
	}
	
	public void toBytes(ByteBuffer buf)
	{
		key.toBytes(buf);
		buf.putInt(stamp);
	}
	
	public static StampEntry read(ByteBuffer buf)
	{
		// Java evaluates arguments left to right, so the key is read before the stamp, matching
		// toBytes.
		return new StampEntry(ElementKey.read(buf), buf.getInt());
	}
}
