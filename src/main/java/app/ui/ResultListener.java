/*
 * Callback handed the TransactionBundle of a result.
 */
package app.ui;

public interface ResultListener extends ElementListener {
    void onResult(TransactionBundle transaction);
}
