/*
 * Runnable that sets the tray item's image to the normal logo, or to the high-contrast icon when
 * the display uses high contrast, and skips the update once the tray or its item is disposed.
 */
package app.ui;

class PausedIconUpdater implements Runnable {
   final SystrayMenu trayController;

   PausedIconUpdater(SystrayMenu trayController) {
      this.trayController = trayController;
   }

   public void run() {
      if(this.trayController.tray != null && !this.trayController.tray.isDisposed()) {
         if(!this.trayController.item.isDisposed()) {
            if(this.trayController.tray.getDisplay().getHighContrast()) {
               this.trayController.item.setImage(this.trayController.highContrastIcon.getImage());
            } else {
               this.trayController.item.setImage(this.trayController.statusIcons.getLogo());
            }

         }
      }
   }
}
