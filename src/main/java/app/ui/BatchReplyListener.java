/*
 * Callback for an array of stamp entries received as a batch reply.
 */
package app.ui;

public interface BatchReplyListener extends ElementListener {
    void onBatchReply(StampEntry[] elements);
}
