/*
 * Mutating block of type 6 that carries a blob id and custom blob data framed by two signature
 * markers, and is partitioned by the blob id. After the base block, four presence-flagged fields
 * are written in the order start marker, blob id, data, end marker, so the markers bracket the
 * payload on the wire. An EventVisitor dispatch from EmptyMessage only records the event as a new
 * EmptyMessage, which is not serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CustomBlobMessage extends AbstractBlock implements EventVisitor{

  private BlobIdData blobId;
  private BlobData customBlobData;
  private Signature signatureStartMarker;
  private Signature signatureEndMarker;
  private EmptyMessage emptyMessage;

  @Override
  public byte getType() {
    return 6;
  }

  @Override
  public final boolean isMutating() {
    return true;
  }

  @Override
  public void visitEvent() {
    this.emptyMessage = new EmptyMessage();
  }

  @Override
  public PartitionKey getPartitionKey() {
    return new PartitionKey(blobId);
  }

  /**
   * read the object
   */
  public CustomBlobMessage(ByteBuffer _input) {
    super(_input);
    assert (_input != null);
    // The start marker is read before any other field because toBytes writes it first; reading the
    // id first would misparse the stream.
    if (_input.get() == 0) {
      this.signatureStartMarker = null;
    } else
      this.signatureStartMarker = Signature.read(_input);

    if (_input.get() == 0) {
      this.blobId = null;
    } else {
      this.blobId = BlobIdData.read(_input);
    }
    if (_input.get() == 0) {
      this.customBlobData = null;
    } else
      this.customBlobData = BlobData.parse(_input);

    // The end marker is the last field read, so after it the buffer position sits just past this
    // message's bytes.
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
    if (this.blobId == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      blobId.toBytes(_output);
    }
    if (this.customBlobData == null) {
      _output.put((byte) 0);
    } else {
      _output.put((byte) 1);
      customBlobData.toBytes(_output);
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
    me += "\t\tblobid" + "1: " + this.blobId + "\n";
    me += "\t\tcustomblobdata" + "2: " + this.customBlobData + "\n";
    me += "\t\tzzzSignatureEndMarker" + ": " + this.signatureEndMarker + "\n";
    return me;
  }
}
