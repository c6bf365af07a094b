/*
 * Replicated block of type 20 that carries an upload token, a partition key and an int token
 * value, and is partitioned by the carried key. An ItemVisitor dispatch from MachineUploadsMessage
 * stores the nested Request3 in a new MachineUploadsMessage, which is not serialized. After the
 * base block, the wire layout is the int, then the partition key and the token, each behind a
 * presence byte.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadTokenMessage extends AbstractBlock implements ItemVisitor {

  private UploadToken uploadToken;
  private PartitionKey partitioningKey;
  private int tokenValue;
  private MachineUploadsMessage machineUploads;

  public UploadTokenMessage(UploadToken uploadToken, PartitionKey partitioningKey, int tokenValue) {
    super();
    this.uploadToken = uploadToken;
    this.partitioningKey = partitioningKey;
    this.tokenValue = tokenValue;
  }

  @Override
  public byte getType() {
    return 20;
  }

  @Override
  public final boolean shouldReplicate() {
    return true;
  }

  public void visitItem(Request3 machineUploads) {
    this.machineUploads = new MachineUploadsMessage(machineUploads);
  }

  @Override
  public PartitionKey getPartitionKey() {
    // Wraps the stored key in a new PartitionKey on each call rather than returning the field
    // itself.
    return new PartitionKey(partitioningKey);
  }

  /**
   * read the object
   */
  public UploadTokenMessage(ByteBuffer buffer) {
    super(buffer);
    assert (buffer != null);
    // The int has no presence byte and comes first, ahead of the flagged fields, to match the
    // order in toBytes.
    this.tokenValue = Codec2.readInt(buffer);
    if (buffer.get() == 0) {
      this.partitioningKey = null;
    } else
      this.partitioningKey = PartitionKey.read(buffer);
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
    Codec2.writeInt(tokenValue, buffer);
    if (this.partitioningKey == null) {
      buffer.put((byte) 0);
    } else {
      buffer.put((byte) 1);
      partitioningKey.toBytes(buffer);
    }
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
    me += "\t\tint" + "3: " + this.tokenValue + "\n";
    me += "\t\tpartitioningkey" + "2: " + this.partitioningKey + "\n";
    me += "\t\tuploadtoken" + "1: " + this.uploadToken + "\n";
    return me;
  }

  public UploadToken getUploadToken() {
    return uploadToken;
  }

  public int getTokenValue() {
    return tokenValue;
  }
}
