/*
 * Converts objects to bytes and back; decode is told how many leading bytes to skip.
 */
package app.ui;

public interface Codec {
    byte[] encode(Object object);

    Object decode(byte[] bytes, int prefix)
        throws CacheKeyException;
}
