package app.ui;

/**
 * Receives the result and metadata answering a control request.
 */
public interface PieceCallback extends ElementListener {
  public void onResult(PieceResult info,
      PieceMetadata header);
}
