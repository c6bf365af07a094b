/*
 * Computes a 10-byte identifier for block data by feeding the data and then 20 copies of a fixed
 * seed into a seeded HashDigest, and XOR-folding the digest down to 10 bytes. Hashes can also be
 * read straight from a buffer, which takes 10 raw bytes without hashing.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A BlockHash is a 10 byte token which identifies a {@link Block}. The hash
 * function used for this purpose includes a fixed 64 byte seed value.
 */
public class BlockHash {

    private static final byte[] seed = createSeed();
    public static final BlockHash NULL_HASH = fromBytes(Codec2.fromHexString("50F00768D58595D36B76"));
    private byte[] hash;

    public BlockHash(byte[] data) {
        HashDigest hashGen = new HashDigest(seed);
        byte[] digest;
        try {
            hashGen.update(data);
            // The seed is appended 20 times after the data, 1280 extra bytes per hash.
            for (int i = 0; i < 20; i++) {
                hashGen.update(seed);
            }

            digest = hashGen.digest();
        } finally {
            hashGen.dispose();
        }
        byte[] folded = new byte[10];

        // Digest byte i is XORed into slot i % 10, so bytes 0, 10, 20 and so on all land in slot
        // 0.
        for (int i = 0; i < digest.length; i++) {
            folded[i % folded.length] ^= digest[i];
        }

        this.hash = folded;
    }

    public BlockHash(ByteBuffer buffer) {
        this.hash = new byte[10];
        buffer.get(this.hash);
    }

    private static byte[] createSeed() {
        byte[] seed = new byte[64];
        for (int i = 0; i < seed.length; i++) {
            // Byte i is i * 31 truncated to 8 bits; for i = 9 that is 279, stored as 23.
            seed[i] = (byte) (i * 31);
        }

        return seed;
    }

    /**
     * Method for retrieving the BlockHash.
     *
     * @return the hash.
     */
    public byte[] getBytes() {
        return this.hash;
    }

    @Override
    public int hashCode() {
        return ((this.hash[0] << 24) | (this.hash[1] << 16) | (this.hash[8] << 8) | this.hash[9]);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj != null) && SystemUtil.equals(((BlockHash) obj).hash, this.hash);
    }

    public void toBytes(ByteBuffer buffer) {
        buffer.put(this.hash);
    }

    @Override
    public String toString() {
        return Codec2.toHexString(this.hash);
    }

    public static BlockHash read(ByteBuffer buffer) {
        return new BlockHash(buffer);
    }

    public static BlockHash fromBytes(byte[] array) {
        return read(ByteBuffer.wrap(array));
    }
}
