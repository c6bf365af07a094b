/*
 * Paints the details dialog's usage bar. It draws a 26-pixel-high outlined box with a
 * list-background interior, then five gradient segments in a fixed order. Each segment starts
 * where the previous one ended. Segment colours come from the dialog's colour cache, which the
 * dialog disposes.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

class UsageBarPaintListener implements PaintListener {
  final StorageDetailsDialog pane;

  /**
   * Constructs a UsageBarPaintListener.
   * 
   * @param dialog
   */
  UsageBarPaintListener(StorageDetailsDialog dialog) {
    pane = dialog;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.swt.events.PaintListener#paintControl(org.eclipse.swt.events
   * .PaintEvent)
   */
  public void paintControl(PaintEvent event) {
    Color old = event.gc.getBackground();
    // The outline runs from y 0 to 25, matching the bar's height hint of 26 in addSummary.
    event.gc.drawRectangle(new Rectangle(0, 0, event.width - 1, 25));
    event.gc.setBackground(event.display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    event.gc.fillRectangle(1, 1, event.width - 3, 23);

    // Build segments
    Point cur = new Point(1, 0);
    // The order here fixes the left-to-right order of the groups; each call returns the x where
    // the next segment starts.
    cur = paintBar(event, cur, GroupColor.BASE);
    cur = paintBar(event, cur, GroupColor.PURCHASE);
    cur = paintBar(event, cur, GroupColor.CODE);
    cur = paintBar(event, cur, GroupColor.INVITE);
    paintBar(event, cur, GroupColor.TRADE);

    event.gc.setBackground(old);
  }

  /**
   * Renders a bar segment.
   * 
   * @param event Paint event
   * @param point start point
   * @param element element to paint
   * @return next start point
   */
  private Point paintBar(PaintEvent event, Point point, GroupColor element) {

    // The width is the element's percentage of the usable width. For example, with event.width 404
    // there are 400 usable pixels, so 25% gives 100. Each segment is rounded on its own, so the
    // segments can together differ from the full width by a pixel or so.
    int segment = Math.round((float) ((event.width - 4) * ((StorageDetailsPage) pane.getContext()).getPercentOf(element) / 100.0));
    if (segment > 0) {
      if (point.x < 0) {
        segment = segment - Math.abs(point.x) - 1;
        point.x = 1;
      }
      // The gc colours are saved here and restored after filling, so later segments and the caller
      // see the original colours.
      Color old = event.gc.getForeground();
      Color oldBack = event.gc.getBackground();
      event.gc.setBackground(pane.colorFor(element, false));
      event.gc.setForeground(pane.colorFor(element, true));
      // The fill is inset by 1 in x and 2 in y and is 22 pixels high, staying inside the outline.
      // The true flag makes the gradient run vertically from the highlight colour to the base
      // colour.
      event.gc.fillGradientRectangle(point.x + 1, point.y + 2, segment, 22, true);
      event.gc.setForeground(old);
      event.gc.setBackground(oldBack);
    }
    return new Point(point.x + segment, point.y);
  }
}
