/*
 * A reply of wire type 1 that carries an optional Block, encoded as a presence byte followed by
 * the block, and hands it to BlockCallback.receive on dispatch.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockDataMessage extends Reply {

  private Block block;//0

  public BlockDataMessage(Block block) {
    super();
    this.block = block;
  }

  @Override
  public void dispatch(Object handler) {
    ((BlockCallback) handler).receive(this.block);
  }

  @Override
  public byte getType() {
    return (byte) 1;
  }

  public BlockDataMessage(ByteBuffer in) {
    super(in);
    assert in != null;
    // A zero byte yields a null block, and dispatch then passes null to receive. Any nonzero byte
    // means a block follows, while toBytes always writes 1.
    if (in.get() == 0) {
      this.block = null;
    } else {
      this.block = Block.read(in);
    }
  }

  @Override
  public void toBytes(ByteBuffer out) {
    super.toBytes(out);
    assert out != null;
    if (block == null) {
      out.put((byte) 0);
    } else {
      out.put((byte) 1);
      block.toBytes(out);
    }
  }

  @Override
  public String toString() {
    String s = super.toString();
    s += "\t\t" + "block0" + ": " + block + "\n";
    return s;
  }
}
