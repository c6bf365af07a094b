/*
 * Callback contract for the receiver of a chunk transfer: start, deliveries per line, line
 * lengths, finish, errors and stop.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface ChunkRequester {
    void deliver(Address source, int lineNr, ByteBuffer buf) throws ChunkException;
	int getLength(int lineIndex);
    void onStart();
    void finish() throws PrefixMismatchException;
    void onError(Object message);
    void onStop();
}
