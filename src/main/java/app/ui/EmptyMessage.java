/*
 * Reply of type 7 with no fields of its own. Its byte form and printed form are just the base
 * reply's, and dispatch calls visitEvent on an EventVisitor such as CustomBlobMessage.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmptyMessage extends Reply {

  public EmptyMessage() {
    super();
  }

  @Override
  public void dispatch(Object block) {
    ((EventVisitor) block).visitEvent();
  }

  @Override
  public byte getType() {
    return 7;
  }

  /**
   * read the object
   */
  public EmptyMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
  }

  /**
   * write the object
   */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    return super.toString();
  }
}
