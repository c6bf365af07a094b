/*
 * Unsigned message with type code 34. It carries an optional address, a boolean flag, an optional
 * hash key and an optional array of prefixes, decoded from and encoded to a ByteBuffer in that
 * order. Its partition key is built from the hash key rather than the default one. As a
 * PermissionListener it wraps a received permission in an UploadPermissionAck reply, which has
 * type 35.
 */
package app.ui;

import java.nio.ByteBuffer;

public class KeyInfoMessage extends AbstractMessage2 implements
                                                PermissionListener {
  private Address address;

  private boolean flag;

  private Key hashKey;

  private Prefix[] reducedHashKeys;

  private UploadPermissionAck permissionMessage;

  @Override
  public final boolean isSigned() {
    return false;
  }

  @Override
  public byte getType() {
    return 34;
  }

  public void onPermission(FilePermissionV2 permission) {
    // Keeps the wrapped reply in permissionMessage, replacing any earlier one.
    permissionMessage = new UploadPermissionAck(permission);
  }

  @Override
  public PartitionKey getPartitionKey() {
    // If the hash key's presence byte was zero, hashKey is null and is passed to PartitionKey as
    // is.
    return new PartitionKey(hashKey);
  }

  public KeyInfoMessage(ByteBuffer buf) {
    super(buf);
    assert buf != null;

    if (buf.get() == 0) {
      address = null;
    } else {
      address = Address.parse(buf);
    }

    // The flag has no presence byte; Codec2 reads it between the address and the hash key.
    flag = Codec2.readBoolean(buf);

    if (buf.get() == 0) {
      hashKey = null;
    } else {
      hashKey = Key.read(buf);
    }

    if (buf.get() == 0) {
      reducedHashKeys = null;
    } else {
      // The prefix count comes first, then that many Prefix encodings; a count of zero yields an
      // empty array, not null.
      int count = Codec2.readCount(buf);
      reducedHashKeys = new Prefix[count];

      for (int i = 0; i < count; i++) {
        reducedHashKeys[i] = Prefix.read(buf);
      }
    }
  }

  @Override
  public void toBytes(ByteBuffer buf) {
    super.toBytes(buf);
    assert buf != null;

    if (address == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      address.toBytes(buf);
    }

    // Written in the same slot the constructor reads it from, keeping the field order symmetric.
    Codec2.writeBoolean(flag, buf);

    if (hashKey == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      hashKey.toBytes(buf);
    }

    if (reducedHashKeys == null) {
      buf.put((byte) 0);
    } else {
      buf.put((byte) 1);
      Codec2.writeCount(reducedHashKeys.length, buf);

      for (Prefix prefix : reducedHashKeys) {
        prefix.toBytes(buf);
      }
    }
  }

  @Override
  public String toString() {
    String text = super.toString();
    text += "\t\taddress1: " + address + "\n";
    text += "\t\tboolean4: " + flag + "\n";
    text += "\t\thashkey2: " + hashKey + "\n";

    // A null prefix array is left out of the dump entirely.
    if (reducedHashKeys != null) {
      text += "\t\tReducedHashKey[" + reducedHashKeys.length + "]:\n";

      for (Prefix rhk : reducedHashKeys) {
        text += "\t\t\tvar2: " + rhk + "\n";
      }
    }

    return text;
  }
}
