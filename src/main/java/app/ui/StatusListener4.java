/*
 * Receives the UploadListMessage returned for a status request.
 */
package app.ui;

public interface StatusListener4 extends ResponseHandler {
  void onStatus(UploadListMessage statuses);
}
