/*
 * Callback interface receiving an Action array through applyGrouped.
 */
package app.ui;

public interface GroupedHandler extends ResponseHandler {
    void applyGrouped(Action[] actions);
}
