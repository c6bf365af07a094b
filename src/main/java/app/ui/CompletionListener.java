/*
 * Single-method callback; implementers receive onFinished with no arguments.
 */
package app.ui;

public interface CompletionListener {
    public void onFinished();
}
