/*
 * Callback handed the TransactionBundle of an insert.
 */
package app.ui;

public interface InsertListener extends ElementListener {
    void onInsert(TransactionBundle transaction);
}
