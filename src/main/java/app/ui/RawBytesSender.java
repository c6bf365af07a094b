/*
 * Adapts RawBytesListener to ResponseFuture by passing each received byte array to setResult.
 */
package app.ui;

public class RawBytesSender extends ResponseFuture implements RawBytesListener {
  public void writeBytes(byte[] data) {
    super.setResult(data);
  }
}
