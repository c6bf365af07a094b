/*
 * Serves bytes from an InputStream one StorageContext chunk at a time, copying out of the chunk's
 * 131072-byte blocks. A new chunk is created lazily when none is current, its size is added to the
 * running total and, when a PieceHasher exists, its storage is passed to it; once the chunk is
 * used up it is dropped and the next read fetches another. The hasher's results later feed
 * getStats and withBlocks.
 */
package app.ui;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data from an {@link InputStream} in {@link StorageContext} chunks, each
 * holding the blocks of the data. A {@link PieceHasher} is created using the
 * {@link UploadContext#createPieceHasher()} of the {@link UploadContext}
 * provided in the constructors. Whenever a new {@link StorageContext} is read,
 * its storage is passed to the {@link PieceHasher}, if there is one.
 */
public class BlockInputStream extends InputStream {

    private InputStream stream;
    private StorageContext currentChunk;
    private int position;
    private UploadContext provider;
    private long totalSize;
    private PieceHasher listener;

    public BlockInputStream(InputStream stream) {
        this(stream, new DefaultUploadContext());
    }

    public BlockInputStream(InputStream stream, UploadContext provider) {
        this.stream = stream;
        this.totalSize = 0;
        this.provider = provider;
        this.listener = provider.createPieceHasher();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        assert (length >= 0);

        if (length == 0) {
            return 0;
        }

        if (this.currentChunk == null) {
            this.currentChunk = new StorageContext(this.stream, this.provider);
            this.totalSize += this.currentChunk.getSize();
            this.position = 0;

            if (this.listener != null) {
                this.listener.addPieceHash(this.currentChunk.getStorage());
            }
        }

        if (this.position < this.currentChunk.getSize()) {

            // Position indexes the whole chunk; e.g. position 200000 gives block 1 and offset
            // 200000 - 131072 = 68928 inside it.
            byte[] rawBlockData = this.currentChunk.getChunks()[this.position / 131072].getRawData();
            int blockPos = this.position % 131072;

            int len = Math.min(rawBlockData.length - blockPos, length);

            System.arraycopy(rawBlockData, blockPos, buffer, offset, len);

            this.position += len;

            // Recurses until the requested length is filled, one block segment per call, so a
            // large read nests as deep as the number of segments.
            return len + read(buffer, offset + len, length - len);
        } else {
            // Chunk used up: drop it so the recursive call builds the next one.
            this.currentChunk = null;
            return read(buffer, offset, length);
        }
    }

    @Override
    public int read() throws IOException {
        try {
            byte[] b = new byte[1];
            read(b, 0, 1);
            // Masking maps the byte to 0..255 so a stored 0xFF is not mistaken for the -1 end
            // marker.
            return b[0] & 0xFF;
        } catch (EOFException eofe) {
            return -1;
        }
    }

    public BlockRange withBlocks(BlockRange range) {
        return new BlockRange(range.getStart(), getBlockKeys(), getTotalSize());
    }

    public Key2 getStats() {
        return this.listener == null ? this.provider.getPieceHash() : this.listener.getRootHash();
    }

    private KeyMessage[] getBlockKeys() {
        return this.listener == null ? null : this.listener.buildPieceIndexes();
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }
}
