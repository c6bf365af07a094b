/*
 * Callback that ElementAddArrayMessage.dispatch calls with the keys of an add reply.
 */
package app.ui;

public interface ElementArrayAddListener extends ResponseHandler {
	void onAdd(ElementKey[] keys);
}
