/*
 * Placeholder folder source built around a load error. It always reports itself in error, belongs
 * to the My Files perspective and has no children. Each call to getSource or getNodeInfo builds a
 * new helper object that points back to it.
 */
package app.ui;

public class EmptyContext extends FolderSource {
  private final ErrorEvent error2;

  public EmptyContext(final ErrorEvent error) {
    super(Messages2.getString("EmptyContext.Title"));
    this.error2 = error;
  }

  @Override
  public String getUrl(){
    return "storage.example/myfiles";
  }

  @Override
  public ViewType getKind() {
    return ViewType.MY_FILES_HOME;
  }

  @Override
  public Exception getError() {
    // Each call builds a new exception whose message adds the stored error's message after a
    // localized prefix and keeps the stored error as its cause.
    return new ErrorEvent(Messages2.getString("EmptyContext.Message") + " - " + error2.getMessage(), error2);
  }

  @Override
  public boolean hasError() {
    return true;
  }

  @Override
  public Perspective getFileSource() {
    return Perspective.MY_FILES;
  }


  @Override
  public ContainerProvider getSource() {
    return new EmptyContextView(this);
  }

  @Override
  public ViewSnapshotBase getNodeInfo() {
    return new EmptyContextNode(this, Messages2.getString("EmptyContext.Title"));
  }

  @Override
  public FileGroup[] listChildren(final boolean includeDeleted) {
    return new FileGroup[0];
  }
}
