package app.ui;

import java.nio.ByteBuffer;

/**
 * Signed permission to upload the listed blocks.
 */
public class UploadPermission {
    private byte[] blockTypes;
    private PieceId uploadId;
    private BucketId[] blocks;
    private PieceDescriptor keyTable;
    private byte[] signature;

    public UploadPermission(ByteBuffer buffer) {
        // Only format version 1 is understood, and this is checked only when assertions are
        // enabled.
        byte version = buffer.get();
        assert version == 1;
        uploadId = PieceId.read(buffer);
        keyTable = PieceDescriptor.read(buffer);
        // Counts are single signed bytes, so at most 127 block types and 127 signature bytes
        // round-trip.
        int count = buffer.get();
        blockTypes = new byte[count];
        buffer.get(blockTypes);

        // There is one block id per block type, so both arrays always have the same length.
        blocks = new BucketId[blockTypes.length];

        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = BucketId.read(buffer);
        }

        int sigSize = buffer.get();
        signature = new byte[sigSize];
        buffer.get(signature);
    }

    /**
     * Returns the reference pair of the upload for the given block type.
     */
    public ReferencePair permissionFor(byte blockType) {
        BlockHash blockHash = keyTable.getHash(blockType);
        return new ReferencePair(uploadId, blockHash);
    }

    public byte[] getBlockTypes() throws SerializableException {
        return blockTypes;
    }

    public BucketId[] getBlocks() {
        return blocks;
    }

    @Override
    public String toString() {
        return "Upload permission for " + uploadId + " (blocks: "
                + blocks.length + ")";
    }

    public void toBytes(ByteBuffer destination) {
        // Layout: the body, then the signature length byte, then the signature, matching the
        // constructor's read order.
        writeBody(destination);

        destination.put((byte) signature.length);
        destination.put(signature);
    }

    /**
     * Writes the message data without appending the signature.
     */
    public void writeBody(ByteBuffer destination) {
        // The body excludes the signature, so it can serve as the signed data.
        destination.put((byte) 1);
        uploadId.toBytes(destination);
        keyTable.toBytes(destination);
        destination.put((byte) blockTypes.length);
        destination.put(blockTypes);

        for (int i = 0; i < blockTypes.length; i++) {
            blocks[i].toBytes(destination);
        }
    }

    /**
     * Creates a new Object of this type by interpreting the specified message buffer contents
     *
     * @param readBuffer A message buffer pointing to successive message content
     *
     * @return A new message of this type, read from the specified buffer
     */
    public static UploadPermission read(ByteBuffer readBuffer) {
        return new UploadPermission(readBuffer);
    }

    public PieceId getUploadId() {
        return uploadId;
    }

    public PieceDescriptor getKeyTable() {
        return keyTable;
    }

    public byte[] getSignature() {
        return signature;
    }
}
