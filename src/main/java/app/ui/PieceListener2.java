/*
 * Receives the UploadListMessage carried by a piece update reply.
 */
package app.ui;

public interface PieceListener2 extends ResponseHandler  {
  void onPieceUpdate(UploadListMessage update);
}
