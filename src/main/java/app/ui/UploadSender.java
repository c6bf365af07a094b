package app.ui;

/**
 * Sends upload related information.
 */
public interface UploadSender extends ContentResponseListener {
  /**
   * Send a SignedHashKey message to the given client.
   */
  void sendSignedKeyRange(MachineUploadsListener client, Key hk, int blocks,
                          Signature signature);
  /**
   * Send a SignatureRange message to the given client.
   */
  void sendSignatureRange(PayloadListener client, Signature signature);
}
