package app.ui;

import org.eclipse.swt.widgets.Composite;

class OpenCommandAction extends CommandLink {
  final DetailsPane owner;
  private final MainFacade context;

  OpenCommandAction(DetailsPane owner, Composite parent, ColorTheme theme,
      MainFacade context) {
    super(parent, theme);
    this.owner = owner;
    this.context = context;
  }

  @Override
  protected void execute() {
    try {
      // Does nothing when no item is current.
      if (owner.currentItem != null) {
        // Unread flags are cleared before opening, so the item shows as seen.
        owner.currentItem.getAccessInfo().setUnreadCount(0);
        context.getSessionFacade().openItemIn(owner.currentItem.getAccessInfo(),
            owner.currentItem);
      }
    } catch (ItemException x) {
      // Failures go to the shared error handler instead of leaving the button.
      context.reportError(new ErrorEvent(x));
    }
  }
}
