package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;

/**
 * User dragged the handle. The minimum widths of both panes are enforced while dragging;
 * the new width is stored and laid out when a minimum width was violated or when the drag
 * has ended (detail != SWT.DRAG).
 * 
 * Only the widgetSelected event is listened to.
 */
class SashSelectionListener extends SelectionAdapter {
   
   final FileBrowserPane pane;
   private final ViewerSettings widthSink;
   
   SashSelectionListener(FileBrowserPane pane, ViewerSettings settings) {
      this.pane = pane;
      widthSink = settings;
   }
   
   /*
    * (non-Javadoc)
    * @see org
    * .eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse
    * .swt.events.SelectionEvent)
    */
   @Override
   public void widgetSelected(SelectionEvent e) {
      
      Rectangle leftRect = pane.splitPane.getChildren()[0].getBounds();
      Rectangle rightRect = pane.rightPane.getBounds();
      Rectangle sashRect = pane.sash.getBounds();
      // Measured on the bounds before this move. True if either pane is already below 225 px,
      // which forces a store and relayout even mid-drag.
      boolean violatesMinWidth = leftRect.width >= 225 && rightRect.width >= 225 ? false
               : true;
      // Spans left pane, sash and right pane. For example, left at x 0, right at x 402 with width
      // 300 gives 702.
      final int CONTROL_WIDTH = rightRect.x + rightRect.width - leftRect.x;
      int xChange = e.x - sashRect.x;
      leftRect.width += xChange;
      rightRect.x += xChange;
      rightRect.width -= xChange;
      
      // correct for min width of the browser and details
      if(rightRect.width < 225) {
         // With 702 and a 2 px sash, left becomes 475 and right starts at 477 with width 225.
         leftRect.width = CONTROL_WIDTH - 225 - sashRect.width;
         rightRect.x = leftRect.x + leftRect.width + sashRect.width;
         rightRect.width = 225;
         e.x = leftRect.x + leftRect.width;
         // Cancels the requested sash move. e.x is set to the clamped edge.
         e.doit = false;
      }
      // Checked second, so the left minimum wins when both cannot fit.
      if(leftRect.width < 225) {
         leftRect.width = 225;
         rightRect.x = leftRect.x + leftRect.width + sashRect.width;
         rightRect.width = CONTROL_WIDTH - (rightRect.x - leftRect.x);
         e.x = leftRect.x + leftRect.width;
         e.doit = false;
      }
      
      // && binds before ||. Mid-drag moves are stored only if they violated a minimum.
      if(violatesMinWidth || e.doit && e.detail != SWT.DRAG) {
         ((GridData) pane.rightPane.getLayoutData()).widthHint = rightRect.width;
         widthSink.setMaxCount(rightRect.width);
         pane.splitPane.layout();
      }
      
   }
   
}
