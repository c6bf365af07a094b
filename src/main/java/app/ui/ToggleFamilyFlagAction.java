/*
 * Enabled for any non-empty selection; running it executes, for each selected node, a
 * ListingOperation with code 8 and the inverse of hasFlagEight.
 */
package app.ui;

/**
 * Toggles the family flag of the selected entries.
 */
public class ToggleFamilyFlagAction extends Action2 {
	public Action2 initFacadeOnly(MainFacade context, ViewState actionTarget) {
		return super.initFacade(context, "Toggle family flag", actionTarget);
	}

	protected boolean checkEnabled() {
		return !getSelection().isEmpty();
	}

	protected void doAction(Selection selection, int modifier) {
		ItemNode[] nodes = AbstractItemNode.toItemNodes(selection.getEntries());
		for (ItemNode node : nodes) {
			// Each node flips on its own, so a mixed selection stays mixed with every node
			// inverted.
			final ListingOperation op = new ListingOperation((byte) 8, false, !node.hasFlagEight(), node);
			op.execute();
		}
	}
}
