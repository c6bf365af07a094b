/*
 * Reports missing content for a hash; getType returns 1803.
 */
package app.ui;

public class ContentNotFoundException extends SerializableException {
  public ContentNotFoundException(String hash) {
    super("Content not found for " + hash);
  }

  @Override
  public short getType() {
    return 1803;
  }

  public ContentNotFoundException() { }
}
