/*
 * Holds a fixed 23-byte digest that is compared by content and printed as hex.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Digest2 {

	public static final Digest2 EMPTY = new Digest2(new byte[23]);
	private byte[] data;

	/**
	 * The array is kept as given, not copied, and getData returns that same array.
	 */
	public Digest2(byte[] bytes){
		assert(bytes.length == 23);
		this.data = bytes;
	}
	
	/**
	 * Reads exactly 23 bytes; a shorter buffer throws BufferUnderflowException.
	 */
	public Digest2(ByteBuffer buff){
		data = new byte[23];
		buff.get(data);
	}
	
	public byte[] getData(){
		return data;
	}
	
	@Override
	public int hashCode(){
		return ArrayUtils.hashBytes(data);
	}
	
	@Override
	public boolean equals(Object o){
		return SystemUtil.equals(((Digest2)o).data,data);
	}
	
	@Override
	public String toString(){
		return Codec2.toHexString(data);
	}
	
	public static Digest2 read(ByteBuffer buff){
		return new Digest2(buff);
	}
	
	public void toBytes(ByteBuffer buff) {
		buff.put(data);
	}
	
}
