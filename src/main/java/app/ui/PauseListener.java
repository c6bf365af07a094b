package app.ui;

/**
 * Used for content connection responses where <code>onPauseChanged()</code> is the
 * function that listens for the given reply.
 */

public interface PauseListener extends ResponseHandler {
  /**
   * Called when the reply arrives.
   */
  void onPauseChanged();
}
