/*
 * When run, asks the UI for access on the window's shell if the storage conditions call for it.
 */
package app.ui;

class StorageRequirementsCheckListener implements ThrowingAction {
  public void run(BrowserWindow gui) {
    StorageQuota requirements = Settings2.get().getWriter().getStorageQuota();
    OnlineTimeLog settings = DataApplication.currentNetwork().getSettings();
    boolean instructed = requirements.isCompressed();
    // The prompt is shown only when compression is off and the settings are non-null and over
    // threshold.
    if (!instructed && settings != null && settings.isOverThreshold()) {
      ServiceLocator.getUi().requireAccess(gui.getControl().getShell());
    }
  }
}
