/*
 * Runnable posted by TrayManager onto the display thread. For every visible, undisposed shell it
 * finds the task bar item and sets an overlay image that matches the manager's current sync state.
 * On platform version 1 it first rebuilds the task bar menu.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TaskItem;

class TaskBarUpdater implements Runnable {
   final TrayManager manager;

   TaskBarUpdater(TrayManager manager) {
      this.manager = manager;
   }

   public void run() {
      Shell[] shells = this.manager.display.getShells();
      // With no shells there is no task item to update.
      if(shells.length == 0) {
         return;
      }

      Shell[] shellList = shells;
      int shellCount = shells.length;

      for(int i = 0; i < shellCount; ++i) {
         Shell shell = shellList[i];
         if(!shell.isDisposed() && shell.isVisible()) {
            TaskItem item = this.manager.findTaskItem(shell);
            if(item != null && !item.isDisposed()) {
               // On version 1, findTaskItem returns the shared null-shell item, so the menu is
               // rebuilt once for each visible shell.
               if(ServiceLocator.getService(PlatformInfo.class).getVersion() == 1) {
                  this.manager.rebuildMenu();
               }

               switch(this.manager.state) {
               case NORMAL:
               case NOTIFICATIONS:
                  this.manager.clearOverlay(item);
                  break;
               case SYNC_IN_PROGRESS:
               case BACKUP_IN_PROGRESS:
               case UPLOAD_IN_PROGRESS:
                  this.manager.setSyncOverlay(item);
                  break;
               case WARNING:
                  this.manager.setErrorOverlay(item);
                  break;
               // PAUSED falls through into an empty default, and any other state leaves the
               // overlay unchanged.
               case PAUSED:
                  this.manager.setPausedOverlay(item);
               default:
               }
            }
         }
      }

   }
}
