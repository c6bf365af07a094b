/*
 * A checked exception that carries the piece that completed or expired, so the catcher can remove
 * it.
 */
package app.ui;

public class PieceFinishedException extends Exception {
  private PieceDownload piece;

  public PieceFinishedException(PieceDownload piece) {
    this.piece = piece;
  }

  public PieceDownload getPiece() {
    return piece;
  }
}
