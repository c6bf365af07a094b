package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;

/**
 * Disposes the image when the widget it is attached to is disposed.
 */
class ImageDisposeListener implements DisposeListener {
   /**
    * Images are OS resources that SWT does not free with the widget, so this listener releases the
    * image when the widget goes.
    */
   final DetailsView panel;
   private final Image image;
   
   ImageDisposeListener(DetailsView panel, Image image) {
     this.panel = panel;
      this.image = image;
   }
   
   /**
    * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
    */
   public void widgetDisposed(DisposeEvent event) {
      image.dispose();
   }
}
