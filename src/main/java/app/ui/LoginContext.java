/*
 * Placeholder folder source under the CloudBox perspective with a fixed URL and no children. Each
 * call to getSource or getNodeInfo builds a new view or snapshot that points back to it.
 */
package app.ui;

public class LoginContext extends FolderSource {

  public LoginContext() {
    super(Messages2.getString("CloudBox.LoginContext.Title"));
  }

  @Override
  public String getUrl() {
    return "storage.example/myfiles";
  }

  @Override
  public ViewType getKind() {
    return ViewType.CLOUDBOX_HOME;
  }

  @Override
  public Perspective getFileSource() {
    return Perspective.CLOUDBOX;
  }

  @Override
  public ContainerProvider getSource() {
    return new LoginContextView(this);
  }

  @Override
  public ViewSnapshotBase getNodeInfo() {
    return new LoginContextNode(this, Messages2.getString("CloudBox.LoginContext.Title"));
  }

  @Override
  public FileGroup[] listChildren(final boolean includeDeleted) {
    return new FileGroup[0];
  }
}
