package app.ui;

import org.eclipse.swt.widgets.Composite;

class AssignAction extends CommandLink {
  final DetailsPane owner;
  private final MainFacade context;

  AssignAction(DetailsPane owner, Composite parent, ColorTheme theme,
      MainFacade context) {
    super(parent, theme);
    this.owner = owner;
    this.context = context;
  }

  @Override
  protected void execute() {
    // Only files or file locations navigate; other items and null are ignored.
    if (owner.currentItem instanceof ManagedFile
        || owner.currentItem instanceof RemoteFolder) {

      try {
        // Loads the item before navigating to its location.
        owner.currentItem.awaitLoaded(0);
        context.getSessionFacade().navigateTo(owner.currentItem);
      } catch (ItemException x) {
        // Navigation errors are reported, not rethrown.
        context.reportError(new ErrorEvent(x));
      }
    }
  }
}
