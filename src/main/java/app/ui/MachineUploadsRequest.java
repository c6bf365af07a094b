/*
 * Reply of type 17 with the same field and byte layout as MachineUploadsMessage, but its dispatch
 * calls visitItemEnd on an ItemEndVisitor, such as UploadTokenRequest, instead of visitItem. The
 * nested Request3 is written with its own toBytes behind a presence byte. It is read back through
 * the default protocol serializer and then cast to Request3.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsRequest extends Reply {

  private Request3 machineUploads;

  public MachineUploadsRequest(Request3 machineUploads) {
    super();
    this.machineUploads = machineUploads;
  }

  @Override
  public void dispatch(Object block) {
    ((ItemEndVisitor) block).visitItemEnd(machineUploads);
  }

  @Override
  public byte getType() {
    return 17;
  }

  /** read the object */
  public MachineUploadsRequest(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    if (_input.get() == 0) {
      this.machineUploads = null;
    } else
      this.machineUploads = (Request3) CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(_input);
  }

  /** write the object */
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

  /** a printable version of the object */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tmachineuploads" + "0: " + this.machineUploads + "\n";
    return me;
  }

}
