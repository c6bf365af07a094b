/*
 * Callback that ElementRemoveArrayMessage.dispatch calls with the keys of a remove reply.
 */
package app.ui;

public interface ElementArrayRemoveListener extends ResponseHandler {
	void onRemove(ElementKey[] keys);
}
