package app.ui;

/**
 * Used for content connection responses where <code>onSegmentDone()</code>
 * is the function that listens for the given reply.
 */

public interface SegmentListener extends ResponseHandler {
  /**
   * Called when the reply arrives.
   */
  void onSegmentDone();
}
