/*
 * Receives update notices and additions or removals of sender nodes.
 */
package app.ui;

public interface TransferObserver2 {
	void notifyUpdate();
	void addListener(NodeId sender);
	void removeListener(NodeId sender);
}
