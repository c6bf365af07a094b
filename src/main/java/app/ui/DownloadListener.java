package app.ui;

/**
 * Interface for anything that wants to listen to the download list.
 */
public interface DownloadListener  {
  /**
   * Called from the thread that made the change, after it is applied and outside the owner's lock.
   */
  void added(DownloadRecord record);
  void removed(DownloadRecord record);

  void cleared();
}
