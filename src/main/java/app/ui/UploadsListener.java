/*
 * Callback interface receiving an UploadListMessage through onUploads, extending ElementListener.
 */
package app.ui;

public interface UploadsListener extends ElementListener {
  void onUploads(UploadListMessage uploads);
}
