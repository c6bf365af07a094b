/*
 * Reference2 read from a buffer as a two-byte unsigned number.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LocalReference extends Reference2
{
	public LocalReference(int number)
	{
		super(number);
	}
	
	
	public static LocalReference fromBuffer(ByteBuffer buf)
	{
		// Values above 32768 are wrapped by the superclass constructor.
		return new LocalReference(Codec2.readUnsigned(buf, 2));
	}	
}
