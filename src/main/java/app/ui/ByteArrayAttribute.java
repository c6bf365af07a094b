/*
 * Carries a batch of byte arrays, an offset and a last-batch flag as a reply of type 9, and
 * dispatch hands those three values to a BlockListener. The buffer constructor and toBytes use the
 * same layout: the flag, a null marker byte, then the count and each array as a length followed by
 * its bytes, then the offset.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayAttribute extends Reply
{
	private int offset;
	private byte[][] byteArrays;
	private boolean isLast;
	
	public ByteArrayAttribute(int offset, byte[][] byteArrays, boolean isLast)
	{
		this.offset = offset;
		this.byteArrays = byteArrays;
		this.isLast = isLast;
	}
	
	@Override
	public void dispatch(Object target)
	{
		((BlockListener)target).onBlocks(offset, byteArrays, isLast);
	}

	@Override
	public byte getType()
	{
		return (byte) 9;
	}

	public ByteArrayAttribute(ByteBuffer buf)
	{
		super(buf);
		assert buf != null;
		this.isLast = Codec2.readBoolean(buf);
		byte notNull = buf.get();
		if (notNull != 0)
		{
			int size = Codec2.readCount(buf);
			// The count and each array length are checked against the bytes left before
			// allocating, so truncated input throws BufferUnderflowException.
			if (size > buf.remaining())
			{
				throw new BufferUnderflowException();
			}
			this.byteArrays = new byte[size][];
			for(int i = 0; i < size; ++i)
			{
				int length = Codec2.readCount(buf);
				if (length > buf.remaining())
				{
					throw new BufferUnderflowException();
				}
				byte[] bytes = new byte[length];
				buf.get(bytes);
				this.byteArrays[i] = bytes;
			}
		} else
		{
			// A zero marker byte means no count or arrays follow.
			this.byteArrays = null;
		}

		// The offset comes last, after the arrays, in the same place toBytes writes it.
		this.offset = Codec2.readInt(buf);
	}
	
	

	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		Codec2.writeBoolean(isLast, buf);
		if (this.byteArrays != null)
		{
			buf.put((byte) 1);
			Codec2.writeCount(this.byteArrays.length, buf);
			for(byte[] bytes : this.byteArrays)
			{
				Codec2.writeCount(bytes.length, buf);
				buf.put(bytes);
			}
		} else
		{
			buf.put((byte) 0);
		}	
		
		Codec2.writeInt(this.offset, buf);
	}

	@Override
	public String toString()
	{
		String text = super.toString();
		text = text + "\t\tboolean2: " + this.isLast + "\n";
		if (this.byteArrays != null)
		{
			text = text + "\t\tbyte[][" + this.byteArrays.length + "]:\n";
			for(byte[] bytes : this.byteArrays)
			{
				text = text + "\t\t\tvar2: " + bytes + "\n";
			}
		}

		text = text + "\t\tint0: " + this.offset + "\n";
		return text;
	}

}
