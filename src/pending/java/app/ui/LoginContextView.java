package app.ui;

/**
 * Container with no children, no parent and fixed defaults. Refresh has nothing to reload.
 */
final class LoginContextView implements ContainerProvider {
  final LoginContext owner;

  LoginContextView(final LoginContext owner) {
    this.owner = owner;
  }

  public FileGroup[] listChildren(boolean includeDeleted) {
    return new FileGroup[0];
  }

  public void refresh() {
    
  }

  public GroupRole getIconType() {
    return GroupRole.NONE;
  }

  public ElementKey getParentItem() {
    return null;
  }

  public HomeContainerType getPermission() {
    return HomeContainerType.MYSELF;
  }

  public int getSortOrder() {
    return 0;
  }
}
