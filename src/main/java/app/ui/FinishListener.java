package app.ui;

/**
 * Used for content connection responses where
 * <code>onFinish()</code> is the function that listens
 * for the given reply.
 */

public interface FinishListener extends ResponseHandler {
  /**
   * Called when the reply arrives.
   */
  void onFinish();
}
