/*
 * Receives the source's metadata answer for a piece begun by startPiece. Errors are wrapped in
 * DownloadFailedException and sent to a PieceFailRunnable. Results go to a SendTask, and both run
 * on the downloader's worker thread.
 */
package app.ui;

class PieceStartCallback implements ResultListener4 {

  final Downloader downloader;

  private final PieceDownload piece;

  PieceStartCallback(Downloader downloader, PieceDownload piece) {
    this.downloader = downloader;
    this.piece = piece;
  }

  public void onRemoteError(SerializableException err) {
    fail(new DownloadFailedException(err));
  }

  public void onError(ChainedIOException err) {
    fail(new DownloadFailedException(err));
  }

  private void fail(DownloadFailedException cause) {
    downloader.submit(new PieceFailRunnable(this, piece, cause));
  }

  public void onResult(SessionKey2 pieceSource, HashBuckets specs) {
    // Results must carry both the source and the specs; only an error callback may report a
    // missing answer.
    assert pieceSource != null && specs != null;

    Runnable task = new SendTask(this, piece, pieceSource, specs);
    downloader.submit(task);
  }
}
