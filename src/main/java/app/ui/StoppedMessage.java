package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service reply of type 29 to a RestrictionMessage: the restriction is in place (or
 * lifted). No fields of its own; dispatch calls onStopped on a StoppedListener.
 */
public class StoppedMessage extends Reply {

  public StoppedMessage() {
    super();
  }

  @Override
  public void dispatch(Object block) {
    ((StoppedListener) block).onStopped();
  }

  @Override
  public byte getType() {
    return 29;
  }

  /** read the object */
  public StoppedMessage(ByteBuffer buffer) {
    super(buffer);
    assert (buffer != null);
  }

  /** write the object */
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert (buffer != null);
  }
}
