/*
 * Replicated block of type 16 that carries one optional upload token and always uses the default
 * partition key. An ItemEndVisitor dispatch from MachineUploadsRequest stores the received
 * Request3 in a new MachineUploadsRequest, which is kept in memory only. The wire form is the base
 * block, a presence byte and, when the token is set, the token's bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadTokenRequest extends AbstractBlock implements ItemEndVisitor {

  private UploadToken uploadToken;
  private MachineUploadsRequest uploads;

  public UploadTokenRequest(UploadToken uploadToken) {
    super();
    this.uploadToken = uploadToken;
  }

  @Override
  public byte getType() {
    return 16;
  }

  @Override
  public final boolean shouldReplicate() {
    return true;
  }

  /**
   * Each visit replaces the stored reply. getUploadToken returns only the serialized token, never
   * this reply.
   */
  public void visitItemEnd(Request3 uploads) {
    this.uploads = new MachineUploadsRequest(uploads);
  }

  @Override
  public PartitionKey getPartitionKey() {
    return PartitionKey.DEFAULT;
  }

  /**
   * read the object
   */
  public UploadTokenRequest(ByteBuffer buffer) {
    super(buffer);
    assert (buffer != null);
    if (buffer.get() == 0) {
      this.uploadToken = null;
    } else {
      this.uploadToken = UploadToken.read(buffer);
    }
  }

  /**
   * write the object
   */
  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert (buffer != null);
    if (this.uploadToken == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      uploadToken.toBytes(buffer);
    }
  }

  /**
   * a printable version of the object
   */
  @Override
  public String toString() {
    String me = super.toString();
    me += "\t\tuploadtoken" + "1: " + this.uploadToken + "\n";
    return me;
  }

  public UploadToken getUploadToken() {
    return uploadToken;
  }
}
