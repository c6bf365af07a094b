package app.ui;

/**
 * Follows the loading of a node with its clearances: begin, ready once the node itself is
 * readable, and complete; the flag tells whether something was missing or failed.
 */
public interface ClearanceListener {

	void onBegin(AbstractNode node, boolean flag);

	void onReady(AbstractNode node);

	void onComplete(AbstractNode node, boolean flag);
}
