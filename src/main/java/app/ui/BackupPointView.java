/*
 * Declares one callback that receives a FolderSource when the context changes.
 */
package app.ui;

public interface BackupPointView {

  void onContextChanged(final FolderSource view);

}
