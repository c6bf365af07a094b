/*
 * Selection listener that opens the window through BrowserOpener when clicked and ignores default
 * selection.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class WindowOpenListener implements SelectionListener {
   // guards against opening the window again while it is being opened
   private boolean running;
   final SystrayMenu trayController;

   WindowOpenListener(SystrayMenu trayController) {
      this.trayController = trayController;
   }

   public void widgetDefaultSelected(SelectionEvent event) {
   }

   public void widgetSelected(SelectionEvent event) {
      if(!this.running) {
         try {
            // The flag is cleared in finally, so a failed show does not block later clicks. It is
            // a plain field and is checked without locking.
            this.running = true;
            BrowserOpener opener = new BrowserOpener();

            try {
               opener.show(false);
            } catch (InterruptedException e) {
               // The interrupt is restored rather than swallowed so code further up the stack can
               // still see it.
               Thread.currentThread().interrupt();
            }
         } finally {
            this.running = false;
         }
      }

   }
}
