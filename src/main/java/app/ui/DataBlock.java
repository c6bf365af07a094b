package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A packet carrying at most 1024 bytes of data, optionally together with a
 * download permission and a location mapping.
 */
public class DataBlock extends TimedPacket {

	private final int num;
	/**
	 * Flag bits: bit 0 means a download permission follows, bit 1 a location mapping, bit 3 the
	 * last block.
	 */
	private byte flags;
	private TimeStamp2 downloadPermission;
	private SharedReference locationMapping;

	private final ByteBuffer data;

	/**
	 * Wraps at most 1024 bytes of <code>data</code> starting at <code>offset</code>.
	 * @param data is the data of the block
	 * @param offset is the start of this block's data in the array
	 * @param num is the number of the block
	 * @param sendingTime is the sending time of the packet
	 */
	public DataBlock(byte[] data, int offset, int num, LocalReference dataHash, int sendingTime){
		// For example, a 3000-byte array at offset 2048 yields 952 bytes.
		this(ByteBuffer.wrap(data, offset, Math.min(data.length-offset, 1024)),num,dataHash,sendingTime);
	}
	public DataBlock(ByteBuffer data, int num, LocalReference dataHash, int sendingTime) {
		super(dataHash, sendingTime);
		this.num = num;
		this.data = data;
		assert data.remaining()<=1024;
	}
	public void setLast(){
		flags |= 1<<3;
	}
	public void setDownloadPermission(TimeStamp2 permission){
		flags |= 1;
		// use() is called on the permission as it is attached, once per call.
		permission.use();
		this.downloadPermission = permission;
	}
	public void setLocationMapping(SharedReference dataHash){
		this.locationMapping = dataHash;
		flags |= 1<<1;
	}
	public boolean hasLocationMapping(){
		return ((flags & 1<<1)!=0);
	}
	public SharedReference getLocationMapping(){
		return locationMapping;
	}
	/**
	 * The number of the block in its sequence.
	 * 
	 * @return the number of the block in its sequence
	 */
	public int getNum() {
		return num;
	}
	
	/**
	 * @return true if the block is marked as last or its tick is below 4.
	 */
	@Override
	public boolean needsAck(){
		return (((flags & 1<<3) != 0) || this.getTick()<4);
	}
	
	/**
	 * The ByteBuffer containing the data of this block.
	 * 
	 * @return the ByteBuffer with the data of this block.
	 */
	public ByteBuffer getData() {
		return data;
	}
	public boolean hasDownloadPermission(){
		return downloadPermission!=null;
	}
	public static int blockCount(int totalLength){
		// Rounds up. 1024 gives 1 and 1025 gives 2. Any length from -1022 to 1024, including 0,
		// still counts one block.
		return (totalLength-1)/1024+1;
	}
	/**
	 * Throws if no permission is attached, so check hasDownloadPermission() first.
	 */
	public int getDownloadPermissionId(){
		return downloadPermission.getElapsed();
	}
	@Override
	public byte getType() {
		return -1;
	}

	public DataBlock(ByteBuffer buffer) {
		super(buffer);
		// Flags are read first because they decide which optional fields follow.
		flags = buffer.get();
		if ((flags & 1)!=0){
			downloadPermission = TimeStamp2.fromBytes(buffer);
		}
		if (hasLocationMapping()){
			locationMapping = SharedReference.fromBufferShared(buffer);
		}
		num = Codec2.readInt(buffer);
		int dataLen = Codec2.readCount(buffer);
		if (dataLen < 0 || dataLen > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		// The data is a slice of the input buffer. The position then skips past it and the old
		// limit is restored, so later reads continue after the block.
		int oldLimit = buffer.limit();
		int limit = buffer.position() + dataLen;
		assert limit <= buffer.capacity() && limit >= 0 : buffer;
		buffer.limit(limit);
		data = buffer.slice();
		buffer.position(buffer.limit());
		buffer.limit(oldLimit);
		
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		// This order must match the reading constructor: flags, permission, mapping, num, length,
		// data.
		buffer.put(flags);
		if (downloadPermission!=null){
			downloadPermission.toBytes(buffer);
		}
		if (hasLocationMapping()){
			locationMapping.toBytes(buffer);
		}
		Codec2.writeInt(buffer, num);
		Codec2.writeCount(data.remaining(), buffer);
		int start = data.position();
		buffer.put(data);
		// put() used up data; its position is set back to the start so the block can be written
		// again.
		data.position(start);
	}
	@Override
	public String toString(){
		String ret = super.toString();
		ret+="\t\tmyData: "+data+"\n";
		ret+="\t\tnum: "+num+"\n";
		return ret;
	}
}
