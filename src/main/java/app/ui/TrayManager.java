/*
 * Keeps the system task bar item in step with the sync state and with login, window and transfer
 * events. The constructor starts in NORMAL, posts an initial refresh and registers for six event
 * types. handle records a changed state and then, as it does for the other events, posts a
 * TaskBarUpdater. That updater calls back into findTaskItem, rebuildMenu and the overlay setters,
 * which share the state and display fields.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskBar;
import org.eclipse.swt.widgets.TaskItem;

public class TrayManager implements EventHandler2 {
   private final StatusIcons trayImages;
   SyncState state;
   final Display display;

   public TrayManager(Display display) {
      this.state = SyncState.NORMAL;
      this.display = display;
      this.trayImages = new StatusIcons(128);
      this.refresh();
      App.getEventRouter().register(this, new EventType2[]{EventType2.STATUS_CHANGED, EventType2.WINDOW_OPENED, EventType2.USER_LOGGED_IN, EventType2.USER_LOGGED_OUT, EventType2.DOWNLOAD_STATE_CHANGED, EventType2.UPLOAD_STATE_CHANGED});
   }

   final TaskItem findTaskItem(Shell shell) {
      Checks.setDefaultImage(shell);
      TaskBar taskBar = this.display.getSystemTaskBar();
      if(taskBar == null) {
         return null;
      } else {
         // Version 1 uses the application-wide item from getItem(null) instead of the shell's own
         // item.
         return ServiceLocator.getService(PlatformInfo.class).getVersion() == 1?taskBar.getItem((Shell)null):taskBar.getItem(shell);
      }
   }

   public void handle(EventType2 type, Object source, Object... args) {
      switch(type) {
      case STATUS_CHANGED:
         SyncState newState = (SyncState)args[0];
         // A repeated state returns early, so no refresh is posted.
         if(newState == this.state) {
            return;
         }

         this.state = (SyncState)args[0];
      // STATUS_CHANGED falls through into the refresh that the other events share.
      case USER_LOGGED_OUT:
      case USER_LOGGED_IN:
      case WINDOW_OPENED:
      case DOWNLOAD_STATE_CHANGED:
      case UPLOAD_STATE_CHANGED:
         this.refresh();
      default:
      }
   }

   private void refresh() {
      if(!this.display.isDisposed()) {
         // asyncExec moves the work onto the UI thread, so handle may be called from any thread.
         this.display.asyncExec(new TaskBarUpdater(this));
      }

   }

   final void rebuildMenu() {
      TaskBar taskBar = this.display.getSystemTaskBar();
      if(taskBar == null) {
         return;
      }

      // The menu goes on the null-shell item, the same one findTaskItem returns on version 1.
      TaskItem item = taskBar.getItem((Shell)null);
      if(App.getStore().isLoggedIn()) {
         try {
            Action2 downloadPauseItem = SystrayMenu.createDownloadMenuItem();
            Action2 uploadPauseItem = SystrayMenu.createUploadMenuItem();
            Action2 exitItem = SystrayMenu.createPlaceholderItem();
            // Each menu gets its own new Shell as parent, and disposing that shell later disposes
            // the menu with it.
            Menu menu = new Menu(new Shell(), SWT.POP_UP);
            MenuContribution.createContribution(menu, downloadPauseItem, SWT.PUSH);
            MenuContribution.createContribution(menu, uploadPauseItem, SWT.PUSH);
            // Only platforms other than version 1 add the EmptyMenuItem entry and the placeholder
            // item.
            if(ServiceLocator.getService(PlatformInfo.class).getVersion() != 1) {
               MenuContribution.createContribution(menu, (new EmptyMenuItem()).initFacadeOnly(null, null), SWT.PUSH);
               MenuContribution.createContribution(menu, exitItem, SWT.PUSH);
            }

            // The new menu is installed before the old menu's parent shell is disposed, so the
            // item never holds a disposed menu.
            Menu oldMenu = item.getMenu();
            item.setMenu(menu);
            if(oldMenu != null && !oldMenu.isDisposed()) {
               oldMenu.getParent().dispose();
            }
         } catch (NullPointerException e) {
            item.setMenu((Menu)null);
         }
      } else {
         // Logged-out users get no task bar menu.
         item.setMenu((Menu)null);
      }

   }

   final void clearOverlay(TaskItem item) {
      item.setOverlayImage(null);
   }

   final void setSyncOverlay(TaskItem item) {
      item.setOverlayImage(this.trayImages.getSyncOverlay());
   }

   final void setErrorOverlay(TaskItem item) {
      item.setOverlayImage(this.trayImages.getWarningOverlay());
   }

   final void setPausedOverlay(TaskItem item) {
      item.setOverlayImage(this.trayImages.getPausedOverlay());
   }
}
