/*
 * Tray menu action labelled from Systray.13 that opens the window by calling show(false) on a new
 * BrowserOpener.
 */
package app.ui;

class ShowWindowItem extends Action2 {
   final SystrayMenu trayController;

   ShowWindowItem(SystrayMenu trayController) {
      this.trayController = trayController;
   }

   @Override
   public void doAction(Selection selection, int state) throws InterruptedException {
      // An InterruptedException from show propagates to the caller.
      BrowserOpener opener = new BrowserOpener();
      opener.show(false);
   }

   @Override
   public String getName() {
      return Messages2.getString("Systray.13");
   }
}
