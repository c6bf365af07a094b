/*
 * Runs on the downloader thread when a piece's metadata lookup fails; it fails every slot and then
 * removes and persists the piece.
 */
package app.ui;

class PieceFailRunnable implements Runnable {

  final PieceStartCallback callback;

  private final PieceDownload piece;

  private final DownloadFailedException cause;

  PieceFailRunnable(PieceStartCallback callback, PieceDownload piece, DownloadFailedException cause) {
    this.callback = callback;
    this.piece = piece;
    this.cause = cause;
  }

  public void run() {
    piece.failAll(cause);
    callback.downloader.removePiece(piece);
  }
}
