/*
 * Argument-free callback signalled on start.
 */
package app.ui;

public interface StartedListener extends ElementListener {
    void onStarted();
}
