/*
 * Tooltip source for a folder tree: a point gives the item's node and the NAME field only when it
 * lies within the first column's image bounds.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

class ImageHoverLookup extends EntryPropertiesPanel {

  final NewsTree owner;
  private final FolderTree treeHost;

  ImageHoverLookup(NewsTree owner, Control control, FolderTree tree) {
    super(control);
    this.owner = owner;
    this.treeHost = tree;
  }

  @Override
  public ObjectPair getTooltipAt(int x, int y) {
    // Querying a disposed SWT widget throws, so a disposed tree yields no tooltip.
    if (treeHost.getTree().isDisposed()) {
      return null;
    }

    TreeItem item = treeHost.getTree()
        .getItem(new Point(x, y));

    // Points over an item's label, or over items without data, give null.
    if (item != null && item.getImageBounds(0).contains(x, y)) {
      TreeNode2 node = (TreeNode2) item.getData();
      if (node != null) {
        return new ObjectPair(node, ItemField.NAME);
      }
    }

    return null;
  }
}
