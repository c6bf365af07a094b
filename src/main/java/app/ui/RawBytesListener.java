/*
 * Callback taking a byte array; TransferSender.sendFlag passes one alongside flag messages.
 */
package app.ui;

public interface RawBytesListener extends ElementListener {
  public void writeBytes(byte[] data);
}
