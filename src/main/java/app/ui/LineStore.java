/*
 * Stores the packets received for one key, split into lines, through one LineSegment per line; all
 * segments share a ChunkCache. The constructor builds the cache, the segments and a block counter,
 * then binds the cache so chunks already on disk are counted and marked received. putData stores
 * one packet of one line and counts it if new. readLines copies each line's received set out.
 * assemblePackets gathers one packet index from all lines once its block is complete, then marks
 * that index loaded.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LineStore {
	private static final Logger log = LoggerFactory.getLogger(LineStore.class);

	private final ChunkCache cache;
	private final Key hash;
	private final int packets;
	private final int blocks;
	private final BitField has;
	private final LineSegment[] lines;
	private final BlockPacketCounter receptionTracker;
	private ReceiveListener listener;

	public LineStore(LineStatusListener lineStatusListener, Key hash, BitField dataField, int packets, int packetsPerBlock, long diskCacheBytes, int lineCount) throws StoreException {
		this.hash = hash;
		this.packets = packets;
		assert packets >= 1;
		// Rounds up to blocks of 16 packets: 33 packets give 32 / 16 + 1 = 3 blocks.
		this.blocks = (packets - 1) / 16 + 1;
		
		this.cache = new ChunkCache(Settings2.get().getIndex().getLocalDir(), hash.toHex(), diskCacheBytes, packets, blocks);

		this.lines = new LineSegment[lineCount];
		this.has = dataField;

		for(int i = 0; i < lineCount; i++) {
			this.lines[i] = new LineSegment(cache, i, packets, blocks);
		}

		this.receptionTracker = new BlockPacketCounter(lineStatusListener, packets, packetsPerBlock);
		// Must run after the segments exist, because binding marks stored chunks on them.
		cache.bind(receptionTracker, lines);
	}

	public long getSize() {
		try {
            return this.cache.getSize();
        } catch(CacheException e) {
            // A disk size that cannot be read is reported as 0.
            return 0;
        }
	}

    public void readLines(BitField[] has) {
		assert has != null;
		assert has.length == lines.length;
		assert packets > (blocks - 1) * 16;

		for (short i = 0; i < has.length && i < lines.length; i++) {
			// A null entry is replaced by an empty field sized to the packet count before the line
			// is copied in.
			if (has[i] == null) {
				has[i] = new BitField(packets);
			}
			writeLine(i, has[i]);
		}
	}
	
	public void writeLine(short lineIndex, BitField has) {
		assert has.size() == this.packets;
		this.lines[lineIndex].copyTo(has);
	}

	/**
	 * Fills the indices and buffers arrays with packet indices and corresponding contents up to a block limit.
	 */
	public void assemblePackets(int packetIndex, int[] indices, ByteBuffer[] buffers) {
	    assert !cache.isLoaded(packetIndex): packetIndex;
		assert packetIndex < packets;
		assert receptionTracker.getCompleteBlocks().isSet(packetIndex);
		int c = 0;
		for (int lineIndex = 0; c < indices.length && lineIndex < lines.length; lineIndex++) {
			lines[lineIndex].assemble(packetIndex, indices, buffers, c);
			// Each assemble call fills at most one slot. The counter then moves past all filled
			// slots, so the loop ends when every slot is used or the lines run out.
			while (c < buffers.length && buffers[c] != null) {
			    // skip over occupied spots
			    c++;
			}
		}

		// Fewer filled slots than indices.length means some line lacked the packet. The message
		// reports whether the block was counted complete.
		if (c < indices.length) {
			throw new StoreException2(
					"Could not find all packets to assemble line " + packetIndex + ", "
							+ receptionTracker.getCompleteBlocks().isSet(packetIndex));
		}
		
		cache.setLoaded(packetIndex);
	}

	public boolean putData(int lineIndex, int packetIndex, ByteBuffer data, boolean locallyInitiated) {
		assert packetIndex < packets;

		if (listener != null) {
			listener.onReceive(lineIndex, packetIndex, locallyInitiated);
		}
		
		LineSegment lineSegment = lines[lineIndex];
		assert lineSegment != null;
		
		boolean res;
		// A packet for a block already complete is not stored and reports true, the same answer a
		// duplicate gets.
		if (!receptionTracker.isBlockComplete(packetIndex)) {
		    int queued = 0;
			long start = System.currentTimeMillis();
			res = lineSegment.storePacket(packetIndex, data);
			long took = System.currentTimeMillis() - start;
            // A store that takes longer than 20 ms is logged.
            if (took > 20) {
                log.warn("took " + took + " to put data");
            }

            // storePacket returns whether the packet was already present, so only new packets are
            // counted.
            if (!res) {
				receptionTracker.countPacket(packetIndex, true);
			}
			
		} else {
			res = true;
		}
		return res;
	}


	public void setListener(ReceiveListener listener) {
		this.listener = listener;
	}

	public void close(boolean commit) {
		this.cache.close(commit);
	}

	public BlockPacketCounter getTracker() {
	    return receptionTracker;
	}
}
