/*
 * Callback handed the TransactionBundle of a reply.
 */
package app.ui;

public interface ReplyListener extends ElementListener {
    void onReply(TransactionBundle transaction);
}
