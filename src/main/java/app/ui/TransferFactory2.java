/*
 * Comparable factory with a priority that opens a transfer for a chunk requester.
 */
package app.ui;

public interface TransferFactory2 extends Comparable {
    int getPriority();

    TransferHandle createTransfer(ChunkRequester requester, BitField destInit, BitField sourceInit, int limit);
}
