/*
 * Signals a group folder source that isn't available yet; isReady reports whether it is now shared
 * with the user, and gives false on ItemException.
 */
package app.ui;

public class SourceException extends ClientException {
  private GroupFolder source;

  public SourceException(GroupFolder source) {
    super();
    this.source = source;
  }

  public GroupFolder getSource() {
    return source;
  }

  public boolean isReady() {
    try {
      return source.isSharedWithMe();
    } catch (ItemException e) {
      return false;
    }
  }

}
