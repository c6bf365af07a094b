/*
 * Callbacks for a start, key pairs, keys and a finishing status.
 */
package app.ui;

public interface EventSink2 {
	void onStart();

	void onItem(KeyPair data);

	void onDone(Link6 status);

	void onKey(ElementKey targetKey);

}
