/*
 * On selection, brings the tree item for a perspective into view by expanding it and scrolling it
 * to the top. Unless MOD1 is held, it also selects the item and navigates by the first selected
 * node. Nothing happens when no item exists for the perspective.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class ExpandTreeItemListener extends SelectionAdapter {
	private final Perspective node;
final FolderTree controller; // $codepro.audit.disable

	ExpandTreeItemListener(FolderTree controller, Perspective node) {
	this.controller = controller;
		this.node = node;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TreeItem item = controller.findItem(node);
		if (item != null) {
			item.setExpanded(true);
			controller.treeView.setTopItem(item);
			if ((e.stateMask & SWT.MOD1) != SWT.MOD1) { // ctrl is not down
				controller.treeView.select(item);
					TreeItem[] selection = controller.treeView.getSelection();

					if (selection.length > 0) {
						// A node without data leads to the FRIENDS perspective, a root node to its
						// category, and any other node opens its folder. An ItemException from
						// opening is reported through the main facade instead of propagating.
						TreeNode2 selectedNode = (TreeNode2) selection[0].getData();
						
						if (selectedNode == null) {
							controller.treeContext.getMainFacade().getSessionFacade().navigateTo(Perspective.FRIENDS);
						} else if (selectedNode.isRoot()) {
							controller.treeContext.getMainFacade().getSessionFacade().navigateTo(selectedNode.getCategory());
						} else {
							try {
								controller.treeContext.getMainFacade().getSessionFacade().openItemWith(selectedNode.getFolder(), null, selectedNode.getCategory());
							} catch (ItemException exc) {
								controller.treeContext.getMainFacade().reportError(new ErrorEvent(exc));
							}
						}
					}
			}
		}
	}
}
