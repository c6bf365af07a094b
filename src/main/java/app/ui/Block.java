package app.ui;

import java.nio.ByteBuffer;

/**
 * A block is the smallest chunk of data handled here. It represents exactly 128kb of data.
 */
public class Block {

    /**
     * EMPTY is recognised by identity only. Encode and decode return it unchanged, and its hash is
     * the fixed NULL_HASH.
     */
    public static final Block EMPTY = new EmptyBlock(new byte[131072]);
    private byte[] data;

    public Block(byte[] data) {
        // Every block is exactly 131072 bytes (128 KiB). This is checked only when assertions are
        // enabled.
        assert data.length == 131072;
        this.data = data;
    }

    /**
     * Method for retrieving the BlockHash of this block.
     *
     * @return the hash.
     */
    public BlockHash getHash() {
        return new BlockHash(this.data);
    }

    /**
     * Method for retrieving an encoded version of this block.
     *
     * @param key   key used to encode the data.
     * @param piece block number used for encoding.
     * @return the encoded Block.
     */
    public Block encodeWith(Key2 key, int piece) {
        // The piece number must be 0..31.
        assert (piece >= 0 && piece < 32);

        if (this == EMPTY) {
            return this;
        }

        byte[] encoded = new byte[131072];
        // The output is the same 131072 bytes as the input, so the result is again a valid Block.
        key.encryptNoPadding(ByteBuffer.wrap(getRawData()), ByteBuffer.wrap(encoded), new int[]{piece});

        return new Block(encoded);
    }

    /**
     * Method that returns a decoded version of this block.
     *
     * @param key   key used to decode the data.
     * @param piece block number used for decoding.
     * @return the decoded block.
     */
    public Block decodeWith(Key2 key, int piece) {
        assert (piece >= 0 && piece < 32);

        if (this == EMPTY) {
            return this;
        }

        byte[] decoded = new byte[131072];
        key.decryptNoPadding(ByteBuffer.wrap(getRawData()), ByteBuffer.wrap(decoded), piece);

        return new Block(decoded);
    }

    /**
     * Returns the internal array itself. Writing to it changes this block and its hash.
     */
    public byte[] getRawData() {
        return this.data;
    }

    @Override
    public int hashCode() {
        return ArrayUtils.hashBytes(this.data);
    }

    @Override
    public boolean equals(Object obj) {
        return SystemUtil.equals(((Block) obj).data, this.data);
    }

    @Override
    public String toString() {
        return "Block " + getHash();
    }

    /**
     * Consumes exactly 131072 bytes. Fewer remaining throws BufferUnderflowException.
     */
    public static Block read(ByteBuffer buffer) {
        byte[] data = new byte[131072];
        buffer.get(data);
        return new Block(data);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(this.data);
    }
}
