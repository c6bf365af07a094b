/*
 * Hashes an entry by its key bytes alone. For each byte, h becomes (constant * h + byte) XOR a
 * mask, with the XOR applied after the addition, and an empty key gives 0.
 */
package app.ui;

/**
 * Simple hashing of entries.
 * 
 */
public class EntryHasher {

    public final int hashEntry(Entry entry) {
        return hashBytes(entry.getKey());
    }

    public int hashBytes(byte[] key) {
        return computeHash(key);
    }

    public static int computeHash(byte[] key) {
        int h = 0;
        for (int i = 0, len = key.length; i < len; i++)
            h = 1372819921 * h + key[i] ^ 0xe76dd87f;
        return h;
    }

}
