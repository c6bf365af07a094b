/*
 * Signed message with type code 8. It carries a list of element keys and a long, framed between
 * optional start and end signature markers, and is decoded from and encoded to a ByteBuffer. The
 * ByteBuffer constructor and toBytes walk the fields in the same order, so a change to one must be
 * made in the other. It also serves as a StopListener2 callback.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 8, signed, and only built by decoding, so its start and end markers are separate decoded
 * objects. onStop stores a ClearRequest.
 */
public class ElementRange extends AbstractMessage2 implements StopListener2 {
  private long firstValue;

  /**
   * Null when the decoded presence byte is zero; otherwise its length is exactly the count read
   * from the buffer.
   */
  private ElementKey[] elements;

  private Signature signatureStart;

  private Signature signatureEnd;

  private ClearRequest doneMessage;

  @Override
  public byte getType() {
    return 8;
  }

  @Override
  public final boolean isSigned() {
    return true;
  }

  public void onStop() {
    doneMessage = new ClearRequest();
  }

  @Override
  public PartitionKey getPartitionKey() {
    return PartitionKey.DEFAULT;
  }

  public ElementRange(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    // Each optional field is preceded by one presence byte: zero means null, and any other value
    // means the field's encoding follows.
    if (buf.get() == 0) {
      signatureStart = null;
    } else {
      signatureStart = Signature.read(buf);
    }

    if (buf.get() == 0) {
      elements = null;
    } else {
      // The count comes before the keys; for example, a count of 2 is followed by two ElementKey
      // encodings, read in order into slots 0 and 1.
      int count = Codec2.readCount(buf);
      elements = new ElementKey[count];

      for (int i = 0; i < count; i++) {
        elements[i] = ElementKey.read(buf);
      }
    }

    // The long has no presence byte and always sits between the element list and the end marker.
    firstValue = Codec2.readLong(buf);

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

    // Writes 1 as the presence byte; the constructor treats any non-zero byte as present, so
    // encoding then decoding gives the same nullness.
    if (signatureStart == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureStart.toBytes(buf);
    }

    if (elements == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      // An empty array still writes presence byte 1 and count 0, which decodes to an empty array
      // rather than null.
      Codec2.writeCount(elements.length, buf);

      for (ElementKey key : elements) {
        key.toBytes(buf);
      }
    }

    Codec2.writeLong(firstValue, buf);

    if (signatureEnd == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      signatureEnd.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String _t = super.toString();
    _t += "\t\taaaSignatureStartMarker: " + signatureStart + "\n";

    // A null list adds no lines at all, not even the header.
    if (elements != null) {
      _t += "\t\tElementKey[" + elements.length + "]:\n";

      for (ElementKey k : elements) {
        _t += "\t\t\tvar2: " + k + "\n";
      }
    }

    _t += "\t\tlong1: " + firstValue + "\n";
    _t += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
    return _t;
  }
}
