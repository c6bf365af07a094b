/*
 * Snapshot of an EmptyContext that returns the owning context and takes its perspective from it.
 */
package app.ui;

class EmptyContextNode extends ViewSnapshotBase {
  final EmptyContext owner;

  EmptyContextNode(final EmptyContext owner, final String displayName) {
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
