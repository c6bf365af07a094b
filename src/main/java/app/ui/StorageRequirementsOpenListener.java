package app.ui;

class StorageRequirementsOpenListener implements ThrowingAction {

  final StorageRequirementsFacade owner;
  
  StorageRequirementsOpenListener(StorageRequirementsFacade owner) {
    this.owner = owner;
  }

  public void run(BrowserWindow gui) {
    try {
      // Opens the preferences with argument 4 on the host's shell. A AccessDeniedException is swallowed
      // and the action simply ends.
      PreferencesFacade.show(gui.getControl().getShell(), 4);
      return;
    } catch (AccessDeniedException le) {
      return;
    }
  }
}
