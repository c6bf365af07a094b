/*
 * Chunk provider addressed by index; getInfo gives the BlockRange that ChunkReader checks the size
 * and keys against.
 */
package app.ui;

public interface ChunkSource extends ChunkCallback
{
    void requestBlock(BlobVisitor handler, int chunkIndex);
    BlockRange getInfo();
}
