/*
 * Callback interface receiving a FilePermissionV1 and a FilePermissionV2 together in one call.
 */
package app.ui;

public interface PermissionPairListener extends ElementListener {
  void onPermissionPair(FilePermissionV1 _fp1, FilePermissionV2 _fp2);
}
