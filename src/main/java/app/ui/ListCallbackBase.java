/*
 * Shared reply handler for paged upload-list requests. Every success path goes to onPayload, which
 * hands the message to UploadManager2.processUploadList and, while the message has more, schedules
 * a retry one minute later with the continuation key and index. Subclasses override retry to send
 * the request again.
 */
package app.ui;

class ListCallbackBase implements PieceReplyListener, StatusListener4, MachineUploadsListener, PayloadListener {
  final UploadManager2 manager;
  private final boolean notifyMissing;
  private final String name;

  public ListCallbackBase(UploadManager2 manager, boolean notifyMissing, String name) {
    this.manager = manager;
    this.notifyMissing = notifyMissing;
    this.name = name;
  }

  @Override
  public void onStatus(UploadListMessage message) {
    onPayload(message);
  }

  @Override
  public void onPiece(UploadListMessage message) {
    onPayload(message);
  }

  @Override
  public void onPayload(UploadListMessage message) {
    if (message == null) return;
    manager.processUploadList(name, message, notifyMissing);
    if (message.hasMore()) retryLater(message.getKey(), message.getCurrentIndex());
  }

  @Override
  public void onMachineUploads(UploadListMessage message) {
    onPayload(message);
  }

  @Override
  public void onError(ChainedIOException error) {
    // Errors also retry after 60 s, but with a null key, which subclasses read as "repeat the
    // original request".
    retryLater(null, 0);
  }

  private void retryLater(Key key, int index) {
    OverdueWatcher.INSTANCE.scheduleDelayed(60 * 1000, new RetryCallback(this, key, index));
  }

  protected void retry(Key key, int index) {
    // implement at child
  }

  @Override
  public void onRemoteError(SerializableException remoteError) {
    // Remote errors are not retried; they surface to the caller as StoreException2.
    throw new StoreException2(remoteError);
  }
}
