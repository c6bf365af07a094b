/*
 * Callback interface receiving an Action array through applyMapped.
 */
package app.ui;

public interface MappedHandler extends ResponseHandler {
    void applyMapped(Action[] actions);
}
