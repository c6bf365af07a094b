package app.ui;

import java.nio.ByteBuffer;

/**
 * Blob-service request of type 28: places or lifts a block (restriction) on the content of an
 * element, e.g. an admin blocking a private group (SectorManager, BlockGroupAction). Mutating,
 * signed: start marker, the target's key, the restriction, end marker, each after a presence
 * byte. The reply is a StoppedMessage (29) for a StoppedListener.
 * Both ends use this class.
 */
public class RestrictionMessage extends AbstractBlock {

  private Signature signatureStartMarker;
  private ElementKey target;
  private Request restriction;
  private Signature signatureEndMarker;

  public RestrictionMessage(ElementKey target, Request restriction, Signature originator) {
    super();
    this.target = target;
    this.restriction = restriction;
    this.signatureStartMarker = originator == null ? null : originator.copy();
    this.signatureEndMarker = this.signatureStartMarker;
  }

  @Override
  public byte getType() {
    return 28;
  }

  @Override
  public final boolean isMutating() {
    return true;
  }

  @Override
  public PartitionKey getPartitionKey() {
    return PartitionKey.DEFAULT;
  }

  public ElementKey getTarget() {
    return target;
  }

  public Request getRestriction() {
    return restriction;
  }

  public Signature getSignature() {
    return signatureEndMarker;
  }

  /** read the object */
  public RestrictionMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    this.signatureStartMarker = _input.get() == 0 ? null : Signature.read(_input);
    this.target = _input.get() == 0 ? null : ElementKey.read(_input);
    this.restriction = _input.get() == 0 ? null : Request.read(_input);
    this.signatureEndMarker = _input.get() == 0 ? null : Signature.read(_input);
  }

  /** write the object */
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
    if (this.target == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      target.toBytes(_output);
    }
    if (this.restriction == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      restriction.toBytes(_output);
    }
    if (this.signatureEndMarker == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      signatureEndMarker.toBytes(_output);
    }
  }

  /** a printable version of the object */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\ttarget: " + this.target + "\n";
    me += "\t\trestriction: " + this.restriction + "\n";
    return me;
  }
}
