/*
 * Codec that passes TaggedValue objects through as their raw byte arrays. Decoding wraps the whole
 * array, so only offset 0 is expected.
 */
package app.ui;

public class RawSerializer implements Codec 
{
	public TaggedValue wrap(byte[] data, int offset)
	{
		assert offset == 0;
		return new TaggedValue(data);
	}
	
	public byte[] toBytes(TaggedValue raw) {return raw.getBytes();}

	public byte[] encode(Object o)
	{
		return toBytes((TaggedValue) o);
	}

	public Object decode(byte[] data, int offset)
	{
		return wrap(data, offset);
	}
}
