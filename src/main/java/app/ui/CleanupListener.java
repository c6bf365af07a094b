package app.ui;

public interface CleanupListener {

  /**
   * Called on the checker thread once run ends, whether it succeeded or failed. Results are read
   * from the checker.
   */
  void onCleanupCheckFinished();

}
