/*
 * Argument-free callback signalled on close.
 */
package app.ui;

public interface ClosedListener extends ElementListener {
    void onClosed();
}
