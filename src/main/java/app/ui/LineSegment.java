/*
 * Tracks which packets of one line have arrived and moves their bytes in and out of chunks held by
 * the shared ChunkCache. Packets sit sixteen to a chunk, so packet p lives in chunk p / 16 of this
 * line. The last chunk read and the last chunk written are cached apart, so a run of packets in
 * one chunk fetches that chunk only once.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LineSegment {
	private ChunkCache cache;
	private int index;
	private TwoBitSet received;
	private int currentBlock;
	private int targetBlock;
	private DataChunk readChunk;
	private DataChunk writeChunk;

	public LineSegment(ChunkCache cache, int index, int packetCount, int blockCount) {
		this.cache = cache;
		this.index = index;
		this.received = new TwoBitSet(packetCount, blockCount);
		this.currentBlock = -1;
		this.targetBlock = -1;
	}

	public void markReceived(int pkt) {
		received.markFull(pkt);
	}

    //TODO disk access should be optimized, and sorted
	public void assemble(int pkt, int[] indices, ByteBuffer[] buffers, int counter) {
		if (received.isSet(pkt)) {
			assert buffers[counter] == null;
			// Example: packet 37 lies in chunk 2. The chunk is fetched only when it differs from
			// the one read last.
			int newBlock = pkt / 16;
			if (currentBlock != newBlock) {
			    this.readChunk = cache.getChunk(index, newBlock);
			    currentBlock = newBlock;
			}

			// When the line index fits the output arrays, the packet goes in the slot of that
			// index. Otherwise it goes in the caller's running slot.
			if (index < indices.length) {
				indices[index] = index;
			    buffers[index] = readChunk.get(pkt);
			} else {
			    indices[counter] = index;
			    buffers[counter] = readChunk.get(pkt);
			}
		}
	}

	public void copyTo(BitField segment) {
		segment.union(received);
	}

	protected boolean storePacket(int pkt, ByteBuffer pt) {
		assert !cache.isLoaded(pkt); // debugging

		int newBlock = pkt / 16;
		if(targetBlock != newBlock) {
			// A chunk that already holds data is fetched from the cache, which may read it from
			// disk. Otherwise a new chunk, sized by blockLength, is registered in the cache.
			if(received.hasData(newBlock)) {
				this.writeChunk = cache.getChunk(index, newBlock);
			} else {
				this.writeChunk = new DataChunk(index, newBlock,
						blockLength(newBlock));
				cache.addChunk(writeChunk);
			}
			targetBlock = newBlock;
			assert this.writeChunk.status != 2;
		}
		// wasReceived records whether the packet was present before this call; callers use the returned
		// value to tell duplicates from new packets.
		boolean wasReceived = received.isSet(pkt);
		received.set(pkt);

        //TODO disk access should be optimized, and sorted
		boolean wasStored = this.writeChunk.storePacket(pkt, pt);

		assert wasReceived == wasStored: wasReceived + ", " + wasStored;

		return wasReceived;
	}

	public int blockLength(int chunkId) {
		int packets = received.size();
		// Only the last chunk can be short. With 37 packets that is chunk 2, holding 37 % 16 = 5
		// packets; with 32 packets it is chunk 1, holding a full 16.
		if(chunkId == (packets -1) / 16) {
			int rest = packets % 16;
			return (rest == 0) ? 16 : rest;
		}
		return 16;
	}
}
