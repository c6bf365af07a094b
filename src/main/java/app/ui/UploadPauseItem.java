package app.ui;

/**
 * Menu entry that flips the upload queue between running and paused, choosing the call and the
 * label from isPaused().
 */
class UploadPauseItem extends Action2 {
   private final UploadManager2 uploadQueue;

   UploadPauseItem(UploadManager2 uploadQueue) {
      this.uploadQueue = uploadQueue;
   }

   @Override
   public void doAction(Selection selection, int state) {
      if(this.uploadQueue.isPaused()) {
         this.uploadQueue.resumeUploads();
      } else {
         this.uploadQueue.pauseUploads();
      }

      // Fired after the toggle, so handlers such as TrayManager read the new state; the only
      // argument is this class's simple name.
      App.getEventRouter().fireSync(EventType2.UPLOAD_STATE_CHANGED, this, new Object[]{this.getClass().getSimpleName()});
   }

   @Override
   public String getName() {
      return this.uploadQueue.isPaused()?Messages2.getString("Systray.ResumeUpload"):Messages2.getString("Systray.PauseUpload");
   }
}
