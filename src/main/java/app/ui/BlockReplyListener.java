/*
 * Receives the range, offset and descriptors returned for a block range request.
 */
package app.ui;

public interface BlockReplyListener extends ResponseHandler  {
  void onBlockData(ShortRange content, int offset, ContentDescriptor2[] detail);
}
