/*
 * Argument-free callback signalled on stop.
 */
package app.ui;

public interface StoppedListener extends ElementListener {
    void onStopped();
}
