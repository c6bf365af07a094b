/*
 * Callback interface receiving a FilePermissionV2 through onUploadPermission, extending
 * ElementListener.
 */
package app.ui;

public interface UploadPermissionHandler extends ElementListener {
  void onUploadPermission(FilePermissionV2 permission);
}
