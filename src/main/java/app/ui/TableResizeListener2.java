package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Resizes the table to the client area of its parent and spreads the free width
 * among the columns.
 */
class TableResizeListener2 extends ControlAdapter {
   final DetailsView panel;
   
   TableResizeListener2(DetailsView panel) {
      this.panel = panel;
   }
   
   /*
    * (non-Javadoc)
    * @see
    * org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events
    * .ControlEvent)
    */
   @Override
   public void controlResized(ControlEvent e) {
      Rectangle panelRect = panel.table.getParent().getClientArea();
      // Read once before the table is resized, so both branches spread the same width.
      final int CTRL_WIDTH = panel.computeFreeWidth();
      // Only widths are compared. A height-only change returns early and leaves the table height
      // unchanged.
      Point size = panel.table.getSize();
      
      // don't do anything if the table size hasn't been updated
      if(size.x == panelRect.width) return;
      
      // spread the remaining width amongst the columns
      panel.distributeWidths(CTRL_WIDTH);
      
      // if the table is wider than the pane, apply the widths before resizing it,
      // otherwise resize it first then apply the widths
      if(size.x > panelRect.width) {
         panel.applyColumnWidths();
         panel.table.setSize(panelRect.width, panelRect.height);
      }
      else {
         panel.table.setSize(panelRect.width, panelRect.height);
         panel.applyColumnWidths();
      }
      
   }
   
}
