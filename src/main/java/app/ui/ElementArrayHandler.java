/*
 * Callback for the reply to PairSender.sendKeyedInts, taking Action values.
 */
package app.ui;

public interface ElementArrayHandler extends ResponseHandler {
    void applyElementArray(Action[] actions);
}
