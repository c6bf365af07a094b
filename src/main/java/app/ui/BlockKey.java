package app.ui;

import java.nio.ByteBuffer;

/**
 * This class describes the identifier for a block stored in the local BlockStore.
 */
public class BlockKey {

    private PieceId blockId;
    private byte index;

    /**
     * Reads the hash and then the index byte, the order toBytes writes them.
     */
    public BlockKey(ByteBuffer buffer) {
        blockId = PieceId.read(buffer);
        index = buffer.get();
    }

    public BlockKey(PieceId hash, byte index) {
        this.blockId = hash;
        this.index = index;
    }

    @Override
    public int hashCode() {
        // The index is mixed into the hash's code by XOR.
        return blockId.hashCode() ^ index;
    }

    @Override
    public boolean equals(Object obj) {
        BlockKey other = (BlockKey) obj;
        return (other.index == index && other.blockId.equals(blockId));
    }

    @Override
    public String toString() {
        return blockId + "-" + index;
    }

    public byte[] toBytes() {
        // 21 bytes hold the PieceId followed by one index byte. A hash writing more than 20
        // bytes would throw BufferOverflowException.
        final ByteBuffer buffer = ByteBuffer.allocate(21);
        blockId.toBytes(buffer);
        buffer.put(index);
        return buffer.array();
    }
}
