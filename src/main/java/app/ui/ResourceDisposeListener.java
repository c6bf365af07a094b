/*
 * Ties an image handle to a widget's lifetime: once added as the widget's dispose listener,
 * disposing the widget disposes the handle.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class ResourceDisposeListener implements DisposeListener  {
   final DetailsView panel;
   private final ImageHandle resource;

   ResourceDisposeListener(DetailsView panel, ImageHandle wardIcon) {
     this.panel = panel;
      this.resource = wardIcon;
   }

   /* (non-Javadoc)
    * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
    */
   public void widgetDisposed(DisposeEvent e) {
      // Releases the handle held since construction.
      resource.dispose();
   }
}
