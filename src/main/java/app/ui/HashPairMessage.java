/*
 * Exception-style message of type 5802 carrying a start and an end block hash.
 */
package app.ui;

import java.nio.ByteBuffer;

public class HashPairMessage extends SerializableException {

    @Override
    public short getType() {
        return 5802;
    }

    private BlockHash startHash;
    private BlockHash endHash;

    @Override
    protected void skipCustomData(final ByteBuffer buffer, final int payloadDataLength) {
        // Reads two raw 10-byte hashes, 20 bytes in all, ignoring the given payload length.
        startHash = new BlockHash(buffer);
        endHash = new BlockHash(buffer);
    }

    @Override
    protected void writeCustomData(final ByteBuffer buffer) {
        startHash.toBytes(buffer);
        endHash.toBytes(buffer);
    }
}
