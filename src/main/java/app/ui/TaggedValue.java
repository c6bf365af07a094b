/*
 * Byte array whose first byte is a tag and whose remaining bytes are an encoded object, with the
 * decoded object cached after the first request.
 */
package app.ui;

public class TaggedValue
{
	private Object object;
	private byte[] data;
	
	public TaggedValue(byte[] data)
	{
		this.data = data;
		assert data.length >= 1;
	}
	
	public TaggedValue(Codec keySerializer, Object key, byte tag)
	{
		this.object = key;
		byte[] kd = keySerializer.encode(key);
		// E.g. a 4-byte encoded key with tag 7 becomes 5 bytes: 7 followed by the key bytes.
		data = new byte[kd.length+1];
		System.arraycopy(kd, 0, data, 1, kd.length);
		data[0] = tag;
	}
	
	public Object getObject(Codec codec) throws CacheKeyException
	{
		// Decoding starts at offset 1 to skip the tag; a null result is decoded again on the next
		// call.
		if (object == null) object = codec.decode(data, 1);
		return object;
	}
	
	public byte[] getBytes() {return data;}
	
	public byte getTag() {return data[0];}
}
