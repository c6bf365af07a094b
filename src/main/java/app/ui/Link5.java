package app.ui;

import java.nio.ByteBuffer;

/**
 * Equality and hash use only the identity key, so links that differ only in user key count as
 * equal.
 */
public class Link5 implements Cloneable, PartitionIdProvider {

  private byte type;
  private ElementKey userKey;
  private ElementKey identityKey;

  /**
   * Type 4 is chosen when both keys are equal, so the user key is not written. Otherwise type 2
   * carries both keys.
   */
  public Link5(ElementKey userKey, ElementKey identityKey) {
    assert userKey != null;
    assert identityKey != null;
    // only linkable identity types are allowed
    assert identityKey.matchesAnyType(TypeCodes.linkableTypes):identityKey;
    this.userKey = userKey;
    this.identityKey = identityKey;
    // for the type we only stick with 4 or 2 since 3
    // is mapped to nothing and is pointless here
    type = userKey.equals(identityKey) ? (byte)4 : (byte)2;
  }

  protected Link5(ByteBuffer buff) {
    // read in the type first since it defines what comes next
    type = buff.get();
    // always the identity key comes first
    identityKey = ElementKey.read(buff);
    switch(type) {
    case 2:
      userKey = ElementKey.read(buff);
      break;
    // Type 3 leaves userKey null, which is why getKey asserts the type is not 3.
    case 3:
      // no user key is encoded
      break;
    case 4:
      userKey = identityKey;
      break;
    default:
      throw new RuntimeException("Unknown type: " + type);
    }
  }

  public ElementKey getKey() {
    assert type != 3;
    return type == 4 ? identityKey : userKey;
  }

  public ElementKey getIdentityKey() {
    return identityKey;
  }

  public void toBytes(ByteBuffer buff) {
    // place the type first since this will make it easy
    // to parse and separate linear blocks of data
    buff.put(type);
    // next there is always the identity
    identityKey.toBytes(buff);
    // for type == 3 nothing else comes after
    switch(type) {
    case 2:
      userKey.toBytes(buff);
      break;
    // Case 3 falls through to the break of case 4.
    case 3:
      // nothing needs to be done since otherwise we know it is equal and
      // does not need to be repeated
    case 4:
      // nothing needs to be done here since typ4 is intended to use minimum
      // additional coding space
      break;
    default:
      // someone invented another type
      throw new RuntimeException();
    }
  }

  public boolean equals(Object o) {
    if(o instanceof Link5) {
      return ((Link5)o).identityKey.equals(identityKey);
    }
    return false;
  }

  public int hashCode() {
    return identityKey.hashCode();
  }

  public static Link5 read(ByteBuffer buff) {
    return new Link5(buff);
  }

  /**
   * Shallow clone: the copy shares the same key objects.
   */
  public Link5 copy() {
    try {
      return (Link5) super.clone();
    }
    catch(CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String toString()
  {
    return "Link[" + type + ", ik = " + identityKey + ", uk = " + userKey + "]";
  }

  /**
   * The partition comes from getKey, so a type 3 link fails its assertion here.
   */
  public short getPartitionId() {
    return getKey().getPartitionId();
  }

  public Object clone() {
    return copy();
  }

}
