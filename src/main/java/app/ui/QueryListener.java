/*
 * Callback handed the TransactionBundle of a query.
 */
package app.ui;

public interface QueryListener extends ElementListener {
    void onQuery(TransactionBundle transaction);
}
