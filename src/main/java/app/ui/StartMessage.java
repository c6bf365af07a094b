/*
 * Reply with type code 43 and no payload of its own. Dispatch calls onStart on a StartListener,
 * and encoding writes only what the Reply base class writes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StartMessage extends Reply {
  public StartMessage() {
    super();
  }

  @Override
  public void dispatch(Object client) {
    ((StartListener) client).onStart();
  }

  @Override
  public byte getType() {
    return 43;
  }
  
  public StartMessage(ByteBuffer buf) {
    super(buf);
    assert buf != null;
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
