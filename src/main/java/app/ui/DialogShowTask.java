package app.ui;

/**
 * Shows an error in the launcher's dialog on the display thread.
 */
class DialogShowTask implements Runnable {
  /**
   * Enclosing launcher.
   */
  final DialogLauncher this$;
  private final ErrorEvent value;

  /**
   * Creates a show request of the given error for the error launcher.
   * @param this$ The launcher of the error dialog.
   * @param error The feedback exception to show for the user.
   */
  DialogShowTask(DialogLauncher this$, ErrorEvent error) {
    this.this$ = this$;
    this.value = error;
  }

  /**
   * Shows the error for this request.
   */
  public void run() {
    // Runs on the display thread, where showDialog may read and replace the launcher's dialog.
    this$.showDialog(value);
  }
}
