/*
 * Runnable that passes one block request for a chunk source to the manager's downloader, asserting
 * that the source still describes the expected block range.
 */
package app.ui;

class DispatchTask2 implements Runnable {
    final BlockFetchCallback manager;
    private final ChunkSource channel;
    private final BlockRange expected;
    private final int index;
    private final BlockRequest request;

    DispatchTask2(BlockFetchCallback manager, ChunkSource channel,
            BlockRange expected, int index, BlockRequest request) {
        this.manager = manager;
        this.channel = channel;
        this.expected = expected;
        this.index = index;
        this.request = request;
    }

    public void run() {
        assert channel.getInfo() == expected;
        manager.downloader.dispatchBlock(channel, index, request);
    }
}
