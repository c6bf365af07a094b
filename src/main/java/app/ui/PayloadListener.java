/*
 * Callback interface receiving an UploadListMessage through onPayload, extending ElementListener.
 */
package app.ui;

public interface PayloadListener extends ElementListener {
  void onPayload(UploadListMessage _ulm);
}
