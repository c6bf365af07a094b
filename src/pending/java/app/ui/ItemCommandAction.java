package app.ui;

import org.eclipse.swt.widgets.Composite;

class ItemCommandAction extends CommandLink {
  final DetailsPane owner;
  private final MainFacade context;

  ItemCommandAction(DetailsPane owner, Composite parent, ColorTheme theme,
      MainFacade context) {
    super(parent, theme);
    this.owner = owner;
    this.context = context;
  }

  @Override
  protected void execute() {
    try {
      // Only Group3 items navigate; anything else, including null, is ignored.
      if(owner.currentItem instanceof Group3) {
        // Marks the item read before moving to its group item.
        owner.currentItem.setUnreadCount(0);
        context.getSessionFacade().navigateTo(((Group3)owner.currentItem).getGroupItem());
      }
    } catch (ItemException x) {
      context.reportError(new ErrorEvent(x));
    }
  }
}
