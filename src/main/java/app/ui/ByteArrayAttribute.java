package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteArrayAttribute extends Reply
{
	private int int0;
	private byte[][] byteArrays;
	private boolean boolean2;
	
	public ByteArrayAttribute(int int0, byte[][] byteArrays, boolean boolean2)
	{
		this.int0 = int0;
		this.byteArrays = byteArrays;
		this.boolean2 = boolean2;
	}
	
	@Override
	public void dispatch(Object target)
	{
		((BlockListener)target).onBlocks(int0, byteArrays, boolean2);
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
		this.boolean2 = Codec2.readBoolean(buf);
		byte notNull = buf.get();
		if (notNull != 0)
		{
			int size = Codec2.readCount(buf);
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
			this.byteArrays = null;
		}

		this.int0 = Codec2.readInt(buf);
	}
	
	

	@Override
	public void toBytes(ByteBuffer buf)
	{
		super.toBytes(buf);
		assert buf != null;
		Codec2.writeBoolean(boolean2, buf);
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
		
		Codec2.writeInt(this.int0, buf);
	}

	@Override
	public String toString()
	{
		String text = super.toString();
		text = text + "\t\tboolean2: " + this.boolean2 + "\n";
		if (this.byteArrays != null)
		{
			text = text + "\t\tbyte[][" + this.byteArrays.length + "]:\n";
			for(byte[] bytes : this.byteArrays)
			{
				text = text + "\t\t\tvar2: " + bytes + "\n";
			}
		}

		text = text + "\t\tint0: " + this.int0 + "\n";
		return text;
	}

}
