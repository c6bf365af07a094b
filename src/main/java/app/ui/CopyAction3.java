package app.ui;

import org.eclipse.swt.widgets.Composite;

class CopyAction3 extends CommandLink {
  final DetailsPane owner;
  private final MainFacade context;

  CopyAction3(DetailsPane owner, Composite parent, ColorTheme theme,
      MainFacade context) {
    super(parent, theme);
    this.owner = owner;
    this.context = context;
  }

  @Override
  protected void execute() {
    try {

      // The unread count is cleared even when no user navigation follows.
      owner.currentItem.setUnreadCount(0);
      // navigate to the user that owns the current folder, if known
      if (owner.currentSource instanceof DirectLink) {
        DirectLink folderNode = (DirectLink) owner.currentSource;
        // Without a user id, nothing beyond the unread reset happens.
        if (folderNode.getFileId() != null) {
          ElementKey userId = folderNode.getFileId();
          // The same user id is passed as both arguments, and the result is cast to User.
          RemoteUser user = (RemoteUser) ItemManager.getInstance()
              .getItemRefForParent(userId, userId);
          context.getSessionFacade().navigateTo(user);
        }
      }
    } catch (ItemException x) {
      // A ItemException from any step is reported through the shared handler.
      context.reportError(new ErrorEvent(x));
    }
  }
}
