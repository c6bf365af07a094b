/*
 * Callback given a ResultListener4 and a PieceId to handle; ChunkSource extends it.
 */
package app.ui;

public interface ChunkCallback
{
    void handle(ResultListener4 listener, PieceId chunkHash);
}
