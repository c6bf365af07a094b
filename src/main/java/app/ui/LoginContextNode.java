/*
 * Snapshot of a LoginContext that returns the owning context and takes its perspective from it.
 */
package app.ui;

class LoginContextNode extends ViewSnapshotBase {
  final LoginContext owner;

  LoginContextNode(final LoginContext owner, final String displayName) {
    super(displayName);
    this.owner = owner;
  }

  @Override
  public Perspective getFileSource() {
    return owner.getFileSource();
  }

  @Override
  public FolderSource getItem() {
    return owner;
  }
}
