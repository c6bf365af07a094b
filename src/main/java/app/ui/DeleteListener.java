/*
 * Callback handed the TransactionBundle of a delete.
 */
package app.ui;

public interface DeleteListener extends ElementListener {
    void onDelete(TransactionBundle transaction);
}
