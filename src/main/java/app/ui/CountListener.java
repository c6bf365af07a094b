/*
 * Callback handed a single int count.
 */
package app.ui;

public interface CountListener extends ElementListener {
    void onCount(int count);
}
