/*
 * Argument-free callback signalled once a flush is reported.
 */
package app.ui;

public interface FlushListener extends ElementListener {
    void onFlushed();
}
