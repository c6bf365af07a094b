/*
 * Callback handed the TransactionBundle of a change.
 */
package app.ui;

public interface ChangeListener extends ElementListener {
    void onChange(TransactionBundle transaction);
}
