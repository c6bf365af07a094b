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
      // Only GroupFolder items navigate; anything else, including null, is ignored.
      if(owner.currentItem instanceof GroupFolder) {
        // Marks the item read before moving to its group item.
        owner.currentItem.setUnreadCount(0);
        context.getSessionFacade().navigateTo(((GroupFolder)owner.currentItem).getGroupItem());
      }
    } catch (ItemException x) {
      context.reportError(new ErrorEvent(x));
    }
  }
}
