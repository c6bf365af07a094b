package app.ui;

import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * Drop target on a control of the notification bar which drops into the
 * current item of the contents.
 */
class ControlDropTarget extends DropTargetBase {
  final ThumbnailCell bar;

  ControlDropTarget(ThumbnailCell bar, Control control) {
    super(control);
    this.bar = bar;
  }

  @Override
  protected void clearFeedback() {
  }

  @Override
  protected ViewItem2 createDropItem(DropTargetEvent e, Point point) {
    // Every drop goes to the contents' current item, whatever the drop point.
    return bar.mainFacade.getContentFacade().getModel();
  }
}
