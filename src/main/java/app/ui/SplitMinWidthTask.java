/*
 * Keeps the split pane's left child at least 112 wide, running later on the UI thread; when it is
 * narrower, the right pane's width hint is recomputed and the split pane laid out.
 */
package app.ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;

class SplitMinWidthTask implements Runnable {

   final FileBrowserPane pane;
   SplitMinWidthTask(FileBrowserPane pane) {
      this.pane = pane;
   }

   public void run() {
     // The task runs after a delay, so the pane may be disposed by then.
     if(!pane.isDisposed()) {
        Rectangle leftRect = pane.splitPane.getChildren()[0].getBounds();
        if(leftRect.width < 112) {
           leftRect.width = 112;
           
           Rectangle sizeRect = pane.splitPane.getBounds();
           Rectangle rightRect = pane.rightPane.getBounds();
           Rectangle sashRect = pane.sash.getBounds();
           
           // For example, with the left child at x 0, the right pane ending at 600 and a sash 2
           // wide, the right pane's x becomes 114 and its width 486.
           final int CONTROL_WIDTH = Math.min(rightRect.x + rightRect.width - leftRect.x, sizeRect.width);
           rightRect.x = leftRect.x + leftRect.width + sashRect.width;
           rightRect.width = CONTROL_WIDTH - rightRect.x;
           
           ((GridData) pane.rightPane.getLayoutData()).widthHint = rightRect.width;
           pane.splitPane.layout();
        }
     }
   }
}
