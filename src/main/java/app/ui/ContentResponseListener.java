package app.ui;

/**
 * A client-side interface for all conversations that have member
 * functions which are triggered by the receipt of a particular response.
 */
public interface ContentResponseListener {
  /**
   * Sends a cancel request.
   *
   * @param listener callback object
   */
  void onCancel(CancelListener2 listener, Key error);

  /**
   * Sends a timed request.
   *
   * @param listener callback object
   */
  void onTimedReply(TimedReplyListener listener, Key hash, long timestamp);

  /**
   * Sends a range request.
   *
   * @param listener callback object
   */
  void onRangeReply(RangeReplyListener listener, long id, int offset, Signature detail);

  /**
   * Sends a block request.
   *
   * @param listener callback object
   */
  void onBlockReply(BlockReplyListener listener, long id, ShortRange content, int offset, int val, Signature detail);
}
