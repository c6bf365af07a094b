/*
 * Container provider for an EmptyContext that exposes nothing: no sections, a null owner id, no
 * permissions, zero items and a refresh that does nothing.
 */
package app.ui;

final class EmptyContextView implements ContainerProvider {
  final EmptyContext owner;

  EmptyContextView(final EmptyContext owner) {
    this.owner = owner;
  }

  public FileGroup[] getSections(boolean includeDeleted) {
    return new FileGroup[0];
  }

  public void refresh() {
    
  }

  public GroupRole getPermissions() {
    return GroupRole.NONE;
  }

  public ElementKey getOwnerId() {
    return null;
  }

  public HomeContainerType getContainerType() {
    return HomeContainerType.MYSELF;
  }

  public int getItemCount() {
    return 0;
  }
}
