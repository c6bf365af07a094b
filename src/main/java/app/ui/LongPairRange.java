/*
 * Signed message with type code 42 that holds two longs between optional start and end signature
 * markers. It reads them from and writes them to a ByteBuffer in the same order. It uses the
 * default partition key, and as a StartListener it records a fresh StartMessage reply each time
 * onStart is called.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LongPairRange extends AbstractMessage2 implements StartListener {
  private long firstValue;

  private long secondValue;

  private Signature signatureStart;

  private Signature signatureEnd;

  private StartMessage startMessage;

  @Override
  public byte getType() {
    return 42;
  }

  @Override
  public final boolean isSigned() {
    return true;
  }

  public void onStart() {
    // StartMessage has type code 43 and dispatches back to StartListener.onStart.
    startMessage = new StartMessage();
  }

  @Override
  public PartitionKey getPartitionKey() {
    return PartitionKey.DEFAULT;
  }

  public LongPairRange(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    // A presence byte of zero leaves the start marker null; any other value means a Signature
    // encoding follows.
    if (buf.get() == 0) {
      signatureStart = null;
    } else {
      signatureStart = Signature.read(buf);
    }

    // Both longs are always present and have no presence byte: the first value, then the second.
    firstValue = Codec2.readLong(buf);
    secondValue = Codec2.readLong(buf);

    if (buf.get() == 0) {
      signatureEnd = null;
    } else {
      signatureEnd = Signature.read(buf);
    }
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;

    if (signatureStart == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureStart.toBytes(buf);
    }

    Codec2.writeLong(firstValue, buf);
    Codec2.writeLong(secondValue, buf);

    if (signatureEnd == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureEnd.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String text = super.toString();
    text += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";
    text += "\t\tlong1: " + firstValue + "\n";
    text += "\t\tlong2: " + secondValue + "\n";
    text += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
    return text;
  }
}
