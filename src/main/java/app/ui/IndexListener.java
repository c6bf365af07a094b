/*
 * Callback handed a single int index count.
 */
package app.ui;

public interface IndexListener extends ElementListener {
    void onIndex(int count);
}
