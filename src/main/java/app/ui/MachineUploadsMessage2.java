/*
 * Reply with type code 49 that carries one optional UploadListMessage and, on dispatch, hands it
 * to a MachineUploadsListener. On the wire the nested message follows a presence byte and is
 * written with its own toBytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class MachineUploadsMessage2 extends Reply {
  private UploadListMessage machineUploads;

  public MachineUploadsMessage2(UploadListMessage machineUploads) {
    this.machineUploads = machineUploads;
  }

  /**
   * The cast means a client of any other type makes dispatch throw ClassCastException.
   */
  @Override
  public void dispatch(Object client) {
    ((MachineUploadsListener) client).onMachineUploads(machineUploads);
  }

  @Override
  public byte getType() {
    return 49;
  }
  
  public MachineUploadsMessage2(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    if (buf.get() == 0) {
      machineUploads = null;
    } else {
      // The nested bytes are decoded through the default composite serializer and then cast, so
      // they must decode to an UploadListMessage.
      machineUploads = (UploadListMessage) CompositeSerializer.DEFAULT.getProtocolSerializer()
          .readMessage(buf);
    }
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;

    if (machineUploads == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      machineUploads.toBytes(buf);
    }
  }

  @Override
  public String toString() {
    String text = super.toString();
    text += "\t\tmachineuploads0: " + machineUploads + "\n";
    return text;
  }
}
