package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Re-applies the minimum width of the left pane whenever it is resized.
 * The work is handed to the UI thread asynchronously.
 */
class SplitResizeListener extends ControlAdapter {
   
   final FileBrowserPane pane;
   
   SplitResizeListener(FileBrowserPane pane) {
      this.pane = pane;
   }
   
   /* (non-Javadoc)
    * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
    */
   @Override
   public void controlResized(ControlEvent e) {
      // Fires on every resize of the left pane. adjustSplit defers the minimum-width check until
      // after layout.
      pane.adjustSplit();
   }
}
