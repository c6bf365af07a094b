/*
 * Argument-free callback signalled on reset.
 */
package app.ui;

public interface ResetListener extends ElementListener {
    void onReset();
}
