/*
 * Callback interface receiving an Action array through applyFlagged.
 */
package app.ui;

public interface FlaggedHandler extends ResponseHandler {
    void applyFlagged(Action[] actions);
}
