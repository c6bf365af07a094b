/*
 * Callback interface receiving a FilePermissionV2 through onPermission, extending ElementListener.
 */
package app.ui;

public interface PermissionListener extends ElementListener {
  void onPermission(FilePermissionV2 _fp2);
}
