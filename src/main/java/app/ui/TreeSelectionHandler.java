/*
 * Stores the node behind a newly selected tree item as the dialog's selection, then updates the
 * create button; events without an item change nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionHandler extends SelectionAdapter {
  final FolderTreeDialog panel;

  TreeSelectionHandler(FolderTreeDialog owner) {
    panel = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    TreeItem activeItem = (TreeItem) event.item;

    if (activeItem != null) {
      // Item data must be a TreeNode2; null data is passed on as is.
      TreeNode2 newSelection = (TreeNode2) activeItem.getData();
      panel.setSelectedNode(newSelection);
      panel.updateCreateButton();
    }
  }
}
