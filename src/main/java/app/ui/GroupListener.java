/*
 * Callback for a group: its source key, a count and stamp entries.
 */
package app.ui;

public interface GroupListener extends ElementListener {
    void onGroup(ElementKey source, int count, StampEntry[] elements);
}
