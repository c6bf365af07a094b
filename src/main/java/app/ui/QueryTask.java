package app.ui;

import java.util.ArrayList;

/**
 * Finds the one child of a node whose record the matcher accepts. No match, or more than one,
 * ends in a NoMatchException; the extra matches travel with it.
 */
public class QueryTask {

	private final Resolver store;
	private final AbstractNode node;
	private final KeyMatcher query;
	private ItemNode result;

	public QueryTask(Resolver store, AbstractNode node, KeyMatcher query) {
		this.store = store;
		this.node = node;
		this.query = query;
	}

	public void execute() throws InterruptedException, NoMatchException {
		ArrayList matches = new ArrayList();
		ElementException unreadable = null;
		for (Object key : node.getChildren(true)) {
			Element2 child;
			try {
				child = store.load(null, new KeyPair(node.getOwnerKey(), (ElementKey) key), false);
			} catch (ElementException e) {
				// a child this user cannot read matches no name; its failure is told if none does
				if (unreadable == null) {
					unreadable = e;
				}
				continue;
			}
			if (child instanceof ItemNode && query.matches((ItemNode) child)) {
				matches.add(child);
			}
		}
		if (matches.isEmpty() && unreadable != null) {
			throw new NoMatchException(unreadable, query.getTag());
		}
		if (matches.size() != 1) {
			throw new NoMatchException(node, matches, query.getTag());
		}
		result = (ItemNode) matches.get(0);
	}

	public ItemNode getResult() {
		return result;
	}
}
