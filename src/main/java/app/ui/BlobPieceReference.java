package app.ui;

import java.nio.ByteBuffer;

/**
 * Packet carrying a blob id and a piece hash.
 */
public class BlobPieceReference extends BasePacket2 implements FlagListener {

    /** The blob id */
    private BlobIdData blobId;

    /** The piece hash */
    private PieceId pieceId;

    /** The flag set through {@link #setActive(boolean)} */
    private BooleanMessage2 flag;

    @Override
    public byte getType() {
        return 16;
    }

    @Override
    public final boolean isPriority() {
        return false;
    }

    /**
     * Each call replaces the flag with a new object rather than changing the old one.
     */
    @Override
    public void setActive(boolean active) {
        flag = new BooleanMessage2(active);
    }

    /**
     * Packets with the same piece hash get the same partition key. A null piece id still yields a
     * key.
     */
    @Override
    public PartitionKey getPartitionKey() {
        return new PartitionKey(pieceId);
    }

    /**
     * Deserializes a new BlobPieceReference, even as a subclass type.
     * 
     * @param dbb
     *            The ByteBuffer to decode from
     */
    public BlobPieceReference(ByteBuffer dbb) {
        super(dbb);
        assert dbb != null;

        // Each field is a presence byte plus the encoded value when that byte is nonzero. The blob
        // id comes before the piece id.
        boolean blobIdExists = dbb.get() != 0;
        if (!blobIdExists) {
            blobId = null;
        } else {
            blobId = BlobIdData.read(dbb);
        }

        boolean pieceIdExists = dbb.get() != 0;
        if (!pieceIdExists) {
            pieceId = null;
        } else {
            pieceId = PieceId.read(dbb);
        }
    }

    @Override
    public void toBytes(ByteBuffer buffer) {
        super.toBytes(buffer);
        assert buffer != null;
        // Must write fields in the order the decoding constructor reads them: blob id, then piece
        // id.
        if (blobId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            blobId.toBytes(buffer);
        }
        if (pieceId == null) {
            buffer.put((byte) 0);
        } else {
            buffer.put((byte) 1);
            pieceId.toBytes(buffer);
        }

    }

    @Override
    public String toString() {
        String _retStr = super.toString();
        _retStr += "\t\tblobid1: " + blobId + "\n";
        _retStr += "\t\tpieceid2: " + pieceId + "\n";
        return _retStr;
    }

}
