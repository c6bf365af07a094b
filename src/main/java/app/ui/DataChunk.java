/*
 * Holds a chunk's payload as an array of packet buffers of up to 1024 bytes each. The chunk is
 * either assembled from received packets or split from an existing byte array. Its id keeps a
 * 10-bit packet offset in the low bits and the chunk number above them.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A data chunk stores its data as a series of packets.
 * 
 * A chunkId = offset + packetId*2^10
 *
 */
public class DataChunk {

	private final ByteBuffer[] packets;
	/**
	 * Stored as a byte, so the count only reaches 127 before wrapping.
	 */
	private byte packetCount;
	
	public byte status;
	
	private int id;
	

	public DataChunk(int chunkOffset, int id, int packets) {
		this.packets = new ByteBuffer[packets];
		this.packetCount = 0;
		this.id = makeId(chunkOffset, id);
	}

	/**
	 * Example: offset 5 and id 3 give (3 << 10) | 5 = 3077; getChunk then returns 3 and
	 * getPacketOffset returns 5.
	 */
	public static int makeId(int chunkOffset, int id) {
		assert(chunkOffset < 1024);
		assert(id < 2097151);
		return (id << 10) | chunkOffset;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}


	public DataChunk(byte[] data, int offset) {
		// Ceiling division of the bytes after offset: 2500 bytes from offset 0 give 3 packets of
		// 1024, 1024 and 452 bytes.
		packets = new ByteBuffer[(data.length-offset-1) / 1024 + 1];
		int pos = offset;
		for(int i = 0; i < packets.length; i++) {
			int len = Math.min(1024, data.length - pos);
			assert(len > 0);
			packets[i] = ByteBuffer.wrap(data, pos, len);
			pos += len;
		}
		
		packetCount = (byte) packets.length;
		// Status 1 marks a chunk built from complete data; storePacket asserts that it is never
		// called on such a chunk.
		status = 1;
		assert isComplete();
	}
	
	public int getChunk() {
		return id >> 10;
	}

	public static int getPacketOffset(int chunkId) {
		return chunkId & 0x3ff;
	}
	
	public static int getChunkOf(int chunkId) {
		return chunkId >> 10;
	}

	protected boolean storePacket(int packetId, ByteBuffer buffer) {
		assert(buffer.position() == 0);
		// The slot is chosen by packetId modulo 16. Returns false when the packet is newly stored
		// and true when that slot was already filled.
		int index = packetId % 16;
		if(packets[index] == null) {
			assert(status != 1);
			assert(buffer.remaining() > 0) : buffer;
			// Short buffers are copied into a 1024-byte buffer and flipped, so remaining() still
			// reports the length received.
			if(buffer.remaining() < 1024) {
				ByteBuffer packet = ByteBuffer.allocate(1024);
				packet.put(buffer);
				packet.flip();
				//copy if a small buffer is received (e.g. the last one)
				packets[index] = packet;
			} else {
				packets[index] = buffer.slice();	
			}
			packetCount++;
			return false;
		} else {
			return true;
		}
	}
	
	public boolean isComplete() {
		if(packetCount == packets.length) {
			return true;
		} else {
			return false;
		}
	}
	
	protected ByteBuffer get(int i) {
		int index = i % 16;
		assert(packets[index] != null);
		return packets[index].slice();
	}

	public String toString() {
		int count = 0;
		for(ByteBuffer b : packets) {
			if(b == null) {
				count++;
			}
		}
		return "Chunk with "+count+" missing packets";
	}
	
	public byte[] toBytes() {
		int last = packets.length-1;
		// The total size assumes every packet before the last holds exactly 1024 bytes and that
		// every slot is filled.
		byte[] data = new byte[last*1024 + packets[last].remaining()];
		int pos = 0;
		for(ByteBuffer buffer : packets) {
			buffer = buffer.slice(); //to not modify the buffer 
			int len = buffer.remaining();
			assert(len <= data.length-pos) : (data.length + ", "+ last+ ", "+ len+ ", "+packets[last].remaining());
			buffer.get(data, pos, len);
			pos+=len;
		}

		return data;
	}

}
