/*
 * Receives the UploadListMessage returned for a piece request.
 */
package app.ui;

public interface PieceReplyListener extends ResponseHandler  {
  void onPiece(UploadListMessage data);
}
