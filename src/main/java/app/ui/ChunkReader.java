/*
 * Reads bytes from a ChunkSource in 131072-byte chunks fetched through a Downloader, decrypting
 * each chunk with a group key when a key is given. The last chunk returned is held by a weak
 * reference, together with its index and whether it was decrypted, so reads within one chunk reuse
 * it until it is collected. prefetch asks for a chunk at HINT priority only when its index differs
 * from the cached index.
 */
package app.ui;

import java.lang.ref.WeakReference;

public class ChunkReader
{
    private final ChunkSource source;
    private final Downloader blockStore;

    private WeakReference cachedChunk;
    private boolean cachedWithInput;
    private int cachedIndex;

    public ChunkReader(final ChunkSource source, final Downloader blockStore)
    {
        this.source = source;
        this.blockStore = blockStore;
        cachedChunk = null;
        cachedIndex = -1;
    }

    public int read(final Key2 encryptionKey, long offset, byte[] buffer, int bufPos, int length, final RequestPriority priority, final long timeout)
    {
        assert offset >= 0;
        assert length >= 0;
        assert bufPos >= 0;
        assert bufPos + length <= buffer.length;

        Block chunk = loadChunk(offset, encryptionKey, priority, timeout);
        if (chunk == null)
        {
            return -1;
        }

        // Only bytes up to the end of this chunk are copied: offset 300000 lands 37856 bytes into
        // chunk 2, so at most 93216 bytes come back even if length is larger.
        offset %= 131072;

        final int numBytes = Math.min(length, 131072 - (int)offset);

        System.arraycopy(chunk.getRawData(), (int)offset, buffer, bufPos, numBytes);

        return numBytes;
    }

    public void prefetch(long offset)
    {
        int chunkId = (int)(offset / 131072);

        if (cachedIndex != chunkId)
        {
            blockStore.newBlockRequest(source, chunkId, RequestPriority.HINT);
        }
    }

    private Block loadChunk(final long offset, final Key2 encryptionKey, final RequestPriority priority, final long timeout)
    {
        BlockRange blocks = source.getInfo();

        // With no BlockRange the size is unknown, and the end check is skipped.
        if (blocks != null && offset >= blocks.getSize())
        {
            return null;
        }

        final boolean withCipher = encryptionKey != null;
        // Chunks form groups of 32 that share a key: chunk 70 is group 2, index 6 within it.
        final int i = (int)(offset / 131072);
        final int chunkGroup = i / 32;
        final byte blockIndex = (byte)(i % 32);

        final Block cData = cachedChunk == null ? null : (Block)cachedChunk.get();

        // A raw copy and a decrypted copy of one chunk differ, so the cipher flag must match as
        // well as the index.
        if (cData != null && cachedIndex == i && cachedWithInput == withCipher)
        {
            return cData;
        }

        Block chunk = (Block)blockStore.newBlockRequest(source, i, priority).get(timeout);

        if (withCipher)
        {
            chunk = chunk.decodeWith(source.getInfo().getGroupKey(encryptionKey, chunkGroup), blockIndex);
        }

        cachedChunk = new WeakReference(chunk);
        cachedIndex = i;
        cachedWithInput = withCipher;

        return chunk;
    }
}
