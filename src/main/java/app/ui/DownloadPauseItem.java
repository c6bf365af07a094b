/*
 * Tray menu action that toggles the download pool between paused and running, and labels itself
 * from the pool's current state.
 */
package app.ui;

class DownloadPauseItem extends Action2 {
   private final DownloadPool downloadQueue;

   DownloadPauseItem(DownloadPool downloadQueue) {
      this.downloadQueue = downloadQueue;
   }

   @Override
   public void doAction(Selection selection, int state) {
      if(this.downloadQueue.isPaused()) {
         this.downloadQueue.resume();
      } else {
         this.downloadQueue.pause();
      }

      // Fired synchronously after the toggle so listeners, TrayManager among them, refresh against
      // the new state.
      App.getEventRouter().fireSync(EventType2.DOWNLOAD_STATE_CHANGED, this, new Object[]{this.getClass().getSimpleName()});
   }

   @Override
   public String getName() {
      // The label names the opposite of the current state.
      return this.downloadQueue.isPaused()?Messages2.getString("Systray.ResumeDownload"):Messages2.getString("Systray.PauseDownload");
   }
}
