package app.ui;

class RefreshTask9 implements Runnable {
  final MyStoragePreferences page;

  /**
   * Constructs a RefreshTask.
   * 
   * @param myStoragePreferences
   */
  RefreshTask9(MyStoragePreferences myStoragePreferences) {
    page = myStoragePreferences;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    // The task runs later, and the page may have been disposed in between.
    if (!page.isDisposed()) {
      page.refresh();
    }
  }
}
