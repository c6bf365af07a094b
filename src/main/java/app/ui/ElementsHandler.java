/*
 * Callback that ElementsPayload.dispatch calls; ElementKeyUpdate implements it.
 */
package app.ui;

public interface ElementsHandler extends ResponseHandler {
    void applyElements(Action[] actions);
}
