package app.ui;

/**
 * Opens the target path from a delayed request.
 */
class PathOpenTask implements Runnable {
  /**
   * Enclosing launcher.
   */
  final LaunchRequestHandler this$;
  private final String path;

  /**
   * Creates a delayed open action for the given path.
   * @param this$ The launcher performing the open.
   * @param path The launch path to handle.
   */
  PathOpenTask(LaunchRequestHandler this$, String path) {
    this.this$ = this$;
    this.path = path;
  }

  /**
   * Handles the path launch request for this task.
   */
  public void run() {
    // The path is passed on unchanged; the enclosing launcher is not used when the task runs.
    AppLauncher.getInstance().openPage(path);
  }
}
