/*
 * Callback interface receiving an UploadListMessage through onMachineUploads, extending
 * ElementListener.
 */
package app.ui;

public interface MachineUploadsListener extends ElementListener {
  void onMachineUploads(UploadListMessage _ulm);
}
