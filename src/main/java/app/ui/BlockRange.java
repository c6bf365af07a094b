package app.ui;

import java.nio.ByteBuffer;

/**
 * A stored blob: its id, its size, the hashes of the 4 MB pieces it is cut into and, once the
 * content is known (BlockInputStream.withBlocks), the key of each piece, encrypted with the
 * content's key. Written as the blob id, the size, the piece count and the piece hashes, then the
 * key count and the piece keys.
 */
public class BlockRange {

    /** Bytes of one piece. */
    public static final long PIECE_SIZE = 4194304L;

    private final BlobId blobId;
    private final PieceId[] pieces;
    private final KeyMessage[] keys;
    private final long size;

    public BlockRange(BlobId blobId, PieceId[] pieces, long size) {
        this(blobId, pieces, new KeyMessage[0], size);
    }

    /** The blob and pieces of start, with the key of each piece. */
    public BlockRange(BlockRange start, KeyMessage[] keys, long size) {
        this(start.blobId, start.pieces, keys, size);
    }

    private BlockRange(BlobId blobId, PieceId[] pieces, KeyMessage[] keys, long size) {
        assert blobId != null;
        assert size >= 0;
        this.blobId = blobId;
        this.pieces = pieces == null ? new PieceId[0] : pieces;
        this.keys = keys == null ? new KeyMessage[0] : keys;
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
        count = buffer.getInt();
        if (count < 0 || count > buffer.remaining())
            throw new IllegalArgumentException("invalid key count " + count);
        KeyMessage[] keys = new KeyMessage[count];
        for (int i = 0; i < count; i++)
            keys[i] = KeyMessage.read(buffer);
        return new BlockRange(blobId, pieces, keys, size);
    }

    public void toBytes(ByteBuffer buffer) {
        blobId.toBytes(buffer);
        buffer.putLong(size);
        buffer.putInt(pieces.length);
        for (PieceId piece : pieces)
            piece.toBytes(buffer);
        buffer.putInt(keys.length);
        for (KeyMessage key : keys)
            key.toBytes(buffer);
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

    /** The blob and its pieces, without the piece keys: what a range with keys starts from. */
    public BlockRange getStart() {
        return new BlockRange(blobId, pieces, size);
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
     * The key the blocks of piece group number group were bound to when they were written: the
     * piece's key, which the range keeps encrypted with the content's key (see
     * DefaultUploadContext).
     */
    public Key2 getGroupKey(Key2 contentKey, int group) {
        if (group >= keys.length)
            throw new IllegalStateException("no key for piece " + group + " of " + this);
        try {
            return keys[group].decrypt(contentKey);
        } catch (ProtocolException3 e) {
            throw new IllegalStateException("key of piece " + group + " of " + this, e);
        }
    }

    public KeyMessage[] getKeys() {
        return keys;
    }

    public int getPieceCount() {
        return pieces.length;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "BlockRange[" + blobId + ", size=" + size + ", pieces=" + pieces.length + ", keys=" + keys.length + "]";
    }
}
