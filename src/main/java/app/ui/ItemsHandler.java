/*
 * Callback interface receiving an Action array through applyItems.
 */
package app.ui;

public interface ItemsHandler extends ResponseHandler {
    void applyItems(Action[] actions);
}
