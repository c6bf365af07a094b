/*
 * Callback handed the TransactionBundle of a sync.
 */
package app.ui;

public interface SyncListener extends ElementListener {
    void onSync(TransactionBundle transaction);
}
