package app.ui;

/**
 * The view of a slim list node (LinkListBuilder, TruncatableListBuilder): it has no row of its
 * own, so it follows the node's expanded state and an update redraws the node's tree view.
 */
public class RefreshHandler implements TreeRowView {

	private final TreeNode node;

	public RefreshHandler(TreeNode node) {
		this.node = node;
	}

	public boolean isExpanded() {
		return node.isExpanded();
	}

	public String getName() {
		return node.getName();
	}

	public void update() {
		node.getFacade().refreshView();
	}

	public GroupTreeView getFacade() {
		return node.getFacade();
	}
}
