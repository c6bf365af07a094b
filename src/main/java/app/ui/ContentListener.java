package app.ui;

/**
 * Used for content connection responses where
 * <code>onContentFlag(boolean)</code> is the function that listens
 * for the given reply.
 */

public interface ContentListener extends ResponseHandler {
  /**
   * Called when the reply arrives.
   * 
   * @param isContent the flag carried by the reply
   */
  void onContentFlag(boolean isContent);
}
