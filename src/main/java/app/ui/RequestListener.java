/*
 * Callback handed the TransactionBundle of a request.
 */
package app.ui;

public interface RequestListener extends ElementListener {
    void onRequest(TransactionBundle transaction);
}
