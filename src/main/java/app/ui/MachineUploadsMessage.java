/*
 * Reply of type 21 that wraps an optional nested Request3 message and delivers it to an
 * ItemVisitor such as UploadTokenMessage, behind a presence byte on the wire.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsMessage extends Reply {

  private Request3 machineUploads;

  public MachineUploadsMessage(Request3 machineUploads) {
    super();
    this.machineUploads = machineUploads;
  }

  @Override
  public void dispatch(Object block) {
    ((ItemVisitor) block).visitItem(machineUploads);
  }

  @Override
  public byte getType() {
    return 21;
  }

  /**
   * read the object
   */
  public MachineUploadsMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    if (_input.get() == 0) {
      this.machineUploads = null;
    } else
      this.machineUploads = (Request3) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(_input);
  }

  /**
   * write the object
   */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    if (this.machineUploads == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      machineUploads.toBytes(_output);
    }
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tmachineuploads" + "0: " + this.machineUploads + "\n";
    return me;
  }
}
