/*
 * Callback that KeyedElementsPayload.dispatch calls; KeyedElementKeyUpdate implements it.
 */
package app.ui;

public interface KeyedElementsHandler extends ResponseHandler {
    void applyKeyed(Action[] actions);
}
