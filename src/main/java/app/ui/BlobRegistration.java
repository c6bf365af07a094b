/*
 * Mutating block of type 4 that carries an optional blob id registration and is partitioned by it.
 * A LongVisitor dispatch, as LongValueMessage performs, attaches a long wrapped in a
 * LongValueMessage. Only the base block and the registration, behind a presence byte, are
 * serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobRegistration extends AbstractBlock implements LongVisitor {

  private BlobIdRegistration blobIdRegistration;
  private LongValueMessage longCarrier;

  @Override
  public byte getType() {
    return 4;
  }

  @Override
  public final boolean isMutating() {
    return true;
  }

  /**
   * The parameter shadows the field of the same name, so this.longCarrier is needed to assign the
   * field.
   */
  public void visitLong(long longCarrier) {
    this.longCarrier = new LongValueMessage(longCarrier);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return new PartitionKey(blobIdRegistration);
  }

  /** read the object */
  public BlobRegistration(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    if (_input.get() == 0) {
      this.blobIdRegistration = null;
    } else
      this.blobIdRegistration = BlobIdRegistration.read(_input);
  }

  /** write the object */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    if (this.blobIdRegistration == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      blobIdRegistration.toBytes(_output);
    }
  }

  /** a printable version of the object */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tblobidregistration" + "1: " + this.blobIdRegistration + "\n";
    return me;
  }

}
