package app.ui;

import java.nio.ByteBuffer;

/**
 * A stored blob: its id, its size and the hashes of the 4 MB pieces it is cut into. Written as the
 * blob id, the size, the piece count and the piece hashes.
 */
public class BlockRange {

    /** Bytes of one piece. */
    public static final long PIECE_SIZE = 4194304L;

    private final BlobId blobId;
    private final PieceId[] pieces;
    private final long size;

    public BlockRange(BlobId blobId, PieceId[] pieces, long size) {
        assert blobId != null;
        assert size >= 0;
        this.blobId = blobId;
        this.pieces = pieces == null ? new PieceId[0] : pieces;
        this.size = size;
    }

    public static BlockRange read(ByteBuffer buffer) {
        BlobId blobId = BlobId.read(buffer);
        long size = buffer.getLong();
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining())
            throw new IllegalArgumentException("invalid piece count " + count);
        PieceId[] pieces = new PieceId[count];
        for (int i = 0; i < count; i++)
            pieces[i] = PieceId.read(buffer);
        return new BlockRange(blobId, pieces, size);
    }

    public void toBytes(ByteBuffer buffer) {
        blobId.toBytes(buffer);
        buffer.putLong(size);
        buffer.putInt(pieces.length);
        for (PieceId piece : pieces)
            piece.toBytes(buffer);
    }

    /** Number of pieces a blob of the given size is cut into; an empty blob still has one. */
    public static int pieceCount(long size) {
        return (int) Math.max(1, (size + PIECE_SIZE - 1) / PIECE_SIZE);
    }

    /** Bytes the blob takes once encoded: whole pieces. */
    public static long encodedSize(long size) {
        return pieceCount(size) * PIECE_SIZE;
    }

    public BlobId getBlobId() {
        return blobId;
    }

    /** The blob this range starts from. */
    public BlobId getStart() {
        return blobId;
    }

    public PieceId[] getPieces() {
        return pieces;
    }

    /** The id of piece number index: its hash read as a piece id (both share one encoding). */
    public PieceId getPieceId(int index) {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        pieces[index].toBytes(buffer);
        buffer.flip();
        return new PieceId(buffer);
    }

    /**
     * The key the blocks of piece group number group were bound to when they were written. The
     * upload context binds every piece of a content to the content's key (see
     * DefaultUploadContext), so that key is the key of each group.
     */
    public Key2 getGroupKey(Key2 contentKey, int group) {
        return contentKey;
    }

    public int getPieceCount() {
        return pieces.length;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "BlockRange[" + blobId + ", size=" + size + ", pieces=" + pieces.length + "]";
    }
}
