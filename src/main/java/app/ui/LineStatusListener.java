/*
 * Callback told when a line completes and whether it finished.
 */
package app.ui;

public interface LineStatusListener {

    public void onLineComplete(int lineIndex, boolean finished);
}
