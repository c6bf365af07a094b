/*
 * Reference2 variant read from two unsigned bytes and printed with an Sref: prefix.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SharedReference extends Reference2
{
	public SharedReference(int number)
	{
		super(number);
	}
	
	public static SharedReference fromBufferShared(ByteBuffer buf)
	{
		// Values above 32768 wrap in the Reference2 constructor.
		return new SharedReference(Codec2.readUnsigned(buf, 2));
	}

	
	@Override
	public String toString()
	{
		return "Sref:" + super.toString();
	}	
}
