/*
 * Drop target for a tree that drops onto the tree node under the pointer and adds select, scroll
 * and expand feedback while hovering an item.
 */
package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;

public class TreeDropTarget extends DropTargetBase {

  public TreeDropTarget(Tree tree) {
    super(tree);
  }

  @Override
  public void dragOver(DropTargetEvent e) {
    // Feedback is only set over an item; elsewhere the event's feedback is left for the base
    // class.
    if (e.item != null) {
      e.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
    }
    super.dragOver(e);
  }

  @Override
  public void drop(DropTargetEvent e) {
    super.drop(e);
  }

  @Override
  protected ViewItem2 createDropItem(DropTargetEvent e, Point point) {
    // A drop outside any item yields null; otherwise the item's data must be a TreeNode2.
    return e.item == null ? null : (TreeNode2) e.item.getData();
  }

  @Override
  protected void clearFeedback() {
    // nothing to do
  }
}
