/*
 * Callback handed the TransactionBundle of an update.
 */
package app.ui;

public interface UpdateListener extends ElementListener {
    void onUpdate(TransactionBundle transaction);
}
