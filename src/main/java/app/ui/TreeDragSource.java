/*
 * Drag source for a tree that drags the current selection, leaving out root items.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeDragSource extends DragSourceHandler {

  public TreeDragSource(Tree tree) {
    super(tree);
    this.tree = tree;
  }

  @Override
  protected ViewItem[] getDragItems(int x, int y) {
    // The drag position is ignored; the dragged items are the tree's selection.
    TreeItem[] items = tree.getSelection();
    List<ViewItem> elements = new ArrayList<ViewItem>();
    for (TreeItem item : items) {
      // Items with no data are skipped, as are nodes whose lookup throws ItemException, so the
      // result may be an empty array.
      TreeNode2 element = (TreeNode2) item.getData();
      try {
        // avoid to drag the roots
        if (element != null && !(element.getNode() instanceof UserRoot)) {
          elements.add(element);
        }
      } catch (ItemException e) {
        // ignore
      }
    }
    return elements.toArray(new ViewItem[elements.size()]);
  }

  private Tree tree;
}
