/*
 * Argument-free callback signalled on open.
 */
package app.ui;

public interface OpenedListener extends ElementListener {
    void onOpened();
}
