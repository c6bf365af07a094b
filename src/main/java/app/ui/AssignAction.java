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
        // Clears the unread count before navigating to the item's location.
        owner.currentItem.setUnreadCount(0);
        context.getSessionFacade().navigateTo(owner.currentItem.getAccessInfo());
      } catch (ItemException x) {
        // Navigation errors are reported, not rethrown.
        context.reportError(new ErrorEvent(x));
      }
    }
  }
}
