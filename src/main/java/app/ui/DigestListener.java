package app.ui;

/**
 * Used for content connection responses where
 * <code>onDigest(byte[] digest)</code> is the
 * function that listens for the given reply.
 */

public interface DigestListener extends ResponseHandler {
  /**
   * Invoked when a digest reply arrives.
   * 
   * @param digest the digest
   */
  void onDigest(byte[] digest);
}
