/*
 * Receives the UploadEntryMessage array returned for a timed request.
 */
package app.ui;

public interface TimedReplyListener extends ResponseHandler {
  void onTimedData(UploadEntryMessage[] data);
}
