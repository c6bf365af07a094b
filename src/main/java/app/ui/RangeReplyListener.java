/*
 * Receives the range, offset and descriptors returned for a range request.
 */
package app.ui;

public interface RangeReplyListener extends ResponseHandler  {
  void onRangeData(ShortRange content, int offset, ContentDescriptor2[] detail);
}
