/*
 * Callback for a batch of stamp entries delivered in one call.
 */
package app.ui;

public interface BatchListener extends ElementListener {
    void onBatch(StampEntry[] elements);
}
