/*
 * Callback for the reply to PairSender.sendChange, taking an Action array.
 */
package app.ui;

public interface ChangeHandler extends ResponseHandler {
    void applyChange(Action[] actions);
}
