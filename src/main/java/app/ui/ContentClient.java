/*
 * Implements the content request calls by building one request object per call and passing it to
 * the inner session's send together with the caller's listener. None of the methods waits for or
 * reads a reply; the listener is handed over with the request. The single-argument constructor
 * opens a session named "CONTENT" from the port constants, while the other takes an existing
 * session and gives it to the Delegate base.
 */
package app.ui;

/**
 * Client for content requests. Each request is dispatched together with the
 * listener that receives its reply.
 */
public class ContentClient extends Delegate implements ContentResponseHandler {
  /**
   * Construct the <code>ContentClient</code> on a "CONTENT" session.
   */
  public ContentClient(PortConstants portConstants) {
    // Both constructors end with the session handed to Delegate, so every send below goes through
    // that one session.
    this(new Session(portConstants, "CONTENT"));
  }

  public ContentClient(Session inner) {
    super(inner);
  }

  public void onDigestReply(DigestListener listener, Key hash) {
    // The digest request carries only the hash, and the reply goes to the DigestListener.
    inner.send(new DigestRequest(hash), listener);
  }

  public void onContentReply(ContentListener callback, SingleChunkContent content, KeyPair pair) {
    // The content and key pair travel together in one ContentRequest.
    inner.send(new ContentRequest(content, pair), callback);
  }

  public void onPieceReply(PieceReplyListener listener, Key pieceID, int token, Signature signature) {
    inner.send(new ContentUploadsRequest(pieceID, token, signature), listener);
  }

  public void onStatusReply(StatusListener4 listener, Signature signature) {
    inner.send(new StatusRequest(signature), listener);
  }

  public void onSegmentReply(SegmentListener listener, Key pieceID, LazyBytes imageData) {
    inner.send(new LazyDataRecord(pieceID, imageData), listener);
  }

  @Override
  public void onCancel(CancelListener2 listener, Key pieceID) {
    inner.send(new CancelRequest(pieceID), listener);

  }

  @Override
  public void onTimedReply(TimedReplyListener listener, Key pieceID, long timestamp) {
    inner.send(new TimedRequest(pieceID, timestamp), listener);

  }

  @Override
  public void onRangeReply(RangeReplyListener listener, long length, int startBlock, Signature command) {
    // The range request is carried by a LongIntMessage holding the length, start block and
    // signature in that order.
    inner.send(new LongIntMessage(length, startBlock, command), listener);

  }

  @Override
  public void onBlockReply(BlockReplyListener listener, long length, ShortRange range, int block, int numBlocks, Signature command) {
    // All five values are packed into one BlockRangeRequest in the order received.
    inner.send(new BlockRangeRequest(length, range, block, numBlocks, command), listener);

  }
}
