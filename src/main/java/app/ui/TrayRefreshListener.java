/*
 * SWT listener that shows the tray's context menu by calling showContextMenu on the shared
 * SystrayMenu whenever its event fires.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TrayRefreshListener implements Listener {
   final SystrayMenu trayController;

   TrayRefreshListener(SystrayMenu trayController) {
      this.trayController = trayController;
   }

   public void handleEvent(Event event) {
      this.trayController.showContextMenu();
   }
}
