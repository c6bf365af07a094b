package app.ui;

/**
 * Used for content connection responses where <code>onPause()</code> is the
 * function that listens for the given reply.
 */
public interface ContentPauseListener extends ResponseHandler {
  /**
   * Called when the reply arrives.
   */
  void onPause();
}
