/*
 * Abstract base for the rows of the grouped tree. It holds the owning view facade, the expansion
 * flags and the attached row view. Subclasses supply the name, sorting, refresh, clearing and
 * equality. Toggling expansion flips the flag and then asks the facade to redraw.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Base node of the grouped tree.
 *
 */
public abstract class TreeNode {

	private GroupTreeView facade;
	private boolean expanded;
	private boolean forceExpanded;
	private TreeRowView view;

	public TreeNode(GroupTreeView facade,
					boolean expanded,
					boolean forceExpanded) {
		// The null check runs only when assertions are enabled.
		assert facade != null;
		this.facade = facade;
		this.expanded = expanded;
		this.forceExpanded = forceExpanded;
	}

	protected void setView(TreeRowView view) {
		this.view = view;
	}
	
	public abstract void setSortOrder(SortKey order, boolean force);
	public abstract void refresh();
	public abstract String getName();
	public abstract void clearItems();
	
	public ActionItem getLabel() {
		return null;
	}

	public boolean isVisible() {
		return true;
	}

	public boolean isForceExpanded() {
		return forceExpanded;
	}

	public boolean isExpanded() {
		// Reports collapsed only when expanded is false and forceExpanded is true. Any node with
		// forceExpanded false always reports expanded.
		if (!expanded) {
			if (isForceExpanded()) {
				return false;
			}
		}
		return true;
	}

	public GroupTreeView getFacade() {
		return facade;
	}

	public void toggleExpanded() {
		// The flag changes before the facade redraws, so the redraw sees the new state. GroupNode
		// drops its cached children before calling this.
		this.expanded = !this.expanded;
		this.facade.refreshView();
	}

	public String getSeparatorText() {
		return null;
	}
	
	public void performAction() {
	}

	public TreeRowView getView() {
		return this.view;
	}
	
	/**
	 * Returns a new empty list on each call, so leaf nodes have no children.
	 */
	public ArrayList getChildren() {
		return new ArrayList();
	}

	@Override
	public abstract boolean equals(Object o);
}
