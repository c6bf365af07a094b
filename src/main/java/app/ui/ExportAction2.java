package app.ui;

import org.eclipse.swt.widgets.Composite;

class ExportAction2 extends CommandLink {
  final DetailsPane owner;
  private final MainFacade context;

  ExportAction2(DetailsPane owner, Composite parent, ColorTheme theme,
      MainFacade context) {
    super(parent, theme);
    this.owner = owner;
    this.context = context;
  }

  @Override
  protected void execute() {
    try {
      // Marks the item read, then navigates to the folder that owns it.
      owner.currentItem.setUnreadCount(0);
      context.getSessionFacade().navigateTo(owner.currentItem.getOwnerFolder());
    } catch (ItemException x) {
      // Navigation errors go to the shared error handler.
      context.reportError(new ErrorEvent(x));
    }
  }
}
