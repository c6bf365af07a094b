/*
 * Callback that ActionsPayload.dispatch calls with the decoded Action array.
 */
package app.ui;

public interface ActionsHandler extends ResponseHandler {
    void applyActions(Action[] actions);
}
