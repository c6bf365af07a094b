/*
 * Block of type 26 that carries only a start and an end signature marker, marks itself for
 * replication and uses the default partition key instead of one derived from its contents. A
 * KeyValueVisitor dispatch, as IntLongPair performs, attaches an int and a long held in a new
 * IntLongPair, which is not serialized. The markers are written start first, each behind a
 * presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignatureMarkers extends AbstractBlock implements KeyValueVisitor{

  private Signature signatureStartMarker;
  private Signature signatureEndMarker;
  private IntLongPair intLongPair;

  @Override
  public byte getType() {
    return 26;
  }

  /**
   * Unlike the blob blocks, this class overrides shouldReplicate rather than isMutating, and
   * subclasses cannot change the answer.
   */
  @Override
  public final boolean shouldReplicate() {
    return true;
  }

  @Override
  public void visitKeyValue(int intValue, long longValue) {
    this.intLongPair = new IntLongPair(intValue,longValue);
  }

  @Override
  public PartitionKey getPartitionKey() {
    // Every instance maps to the same PartitionKey.DEFAULT, whatever its markers hold.
    return PartitionKey.DEFAULT;
  }

  /**
   * read the object
   */
  public SignatureMarkers(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    if (_input.get() == 0) {
      this.signatureStartMarker = null;
    } else
      this.signatureStartMarker = Signature.read(_input);
    if (_input.get() == 0) {
      this.signatureEndMarker = null;
    } else {
      this.signatureEndMarker = Signature.read(_input);
    }
  }

  /**
   * write the object
   */
  @Override
  public void toBytes(ByteBuffer _output) {
    super.toBytes(_output);
    assert (_output != null);
    if (this.signatureStartMarker == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      signatureStartMarker.toBytes(_output);
    }
    if (this.signatureEndMarker == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      signatureEndMarker.toBytes(_output);
    }
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\taaaSignatureStartMarker" + ": " + this.signatureStartMarker + "\n";
    me += "\t\tzzzSignatureEndMarker" + ": " + this.signatureEndMarker + "\n";
    return me;
  }
}
