package app.ui;

/**
 * A client-side interface for all conversations that have member functions which are triggered by the receipt of a
 * particular response.
 */
public interface ContentResponseHandler extends ContentResponseListener {
  /**
   * Sends a digest request.
   * 
   * @param listener callback object
   * @param digest the digest of a piece
   */
  void onDigestReply(DigestListener listener, Key digest);

  /**
   * Sends a request for a non-chunked piece.
   * 
   * @param listener callback object
   * @param content the content
   */
  void onContentReply(ContentListener listener, SingleChunkContent content, KeyPair bias);

  /**
   * Sends a piece request.
   * 
   * @param listener callback object
   * @param pieceID the digest of the piece
   */
  void onPieceReply(PieceReplyListener listener, Key pieceID, int pieceOffset, Signature size);
  
  /**
   * Sends a status request.
   *
   * @param listener callback object
   */
  void onStatusReply(StatusListener4 listener, Signature detail);

  /**
   * Sends a request for a segmented piece.
   * 
   * @param listener callback object
   * @param pieceID the digest of the piece
   * @param imageData the image data
   */
  void onSegmentReply(SegmentListener listener, Key pieceID, LazyBytes imageData);
 
}
