package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 8, signed, and only built by decoding, so its start and end markers are separate decoded
 * objects. onStop stores a StopMessage.
 */
public class ElementRange extends AbstractMessage2 implements StopListener2 {
  private long firstValue;

  private UserId[] elements;

  private Callback3 signatureStart;

  private Callback3 signatureEnd;

  private StopMessage doneMessage;

  @Override
  public byte getType() {
    return 8;
  }

  @Override
  public final boolean isSigned() {
    return true;
  }

  public void onStop() {
    doneMessage = new StopMessage();
  }

  @Override
  public AttributeType getAttributeType() {
    return AttributeType.DEFAULT;
  }

  public ElementRange(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    if (buf.get() == 0) {
      signatureStart = null;
    } else {
      signatureStart = Callback3.read(buf);
    }

    // Wire order differs from field order: start marker, element array, firstValue, end marker.
    // toBytes and toString follow the wire order.
    if (buf.get() == 0) {
      elements = null;
    } else {
      // A null array is a single 0 byte; an empty one is 1 followed by length 0. Three ids give 1,
      // length 3, then three UserIds.
      int dynamicArrayLength_k = ByteCodec.readLength(buf);
      elements = new UserId[dynamicArrayLength_k];

      for (int i_k = 0; i_k < dynamicArrayLength_k; i_k++) {
        UserId member_k = UserId.read(buf);
        elements[i_k] = member_k;
      }
    }

    firstValue = ByteCodec.readLong(buf);

    if (buf.get() == 0) {
      signatureEnd = null;
    } else {
      signatureEnd = Callback3.read(buf);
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

    if (elements == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      ByteCodec.writeLength(elements.length, buf);

      for (UserId member_k : elements) {
        member_k.toBytes(buf);
      }
    }

    ByteCodec.writeLong(firstValue, buf);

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

    if (elements != null) {
      _t += "\t\tElementKey[" + elements.length + "]:\n";

      for (UserId k : elements) {
        _t += "\t\t\tvar2: " + k + "\n";
      }
    }

    _t += "\t\tlong1: " + firstValue + "\n";
    _t += "\t\tzzzSignatureEndMarker: " + signatureEnd + "\n";
    return _t;
  }
}
