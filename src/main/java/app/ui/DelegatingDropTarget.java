/*
 * Drop target on the pane's composite: the drop item is whatever the pane reports at the pointer,
 * and clearing feedback asks the pane again with a null point.
 */
package app.ui;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;

public class DelegatingDropTarget extends DropTargetBase {

  public DelegatingDropTarget(ItemsPane browser) {
    super(browser.asComposite());
    this.owner = browser;
  }

  @Override
  protected ViewItem2 createDropItem(DropTargetEvent e, Point point) {
    return owner.itemAt(point);
  }

  @Override
  protected void clearFeedback() {
    owner.itemAt((Point) null);
  }

  private ItemsPane owner;
}
