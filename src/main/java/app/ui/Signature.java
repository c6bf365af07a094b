/*
 * Base for signatures bound to a primary key and an optional secondary key. The static read
 * dispatches on a leading type byte, while subclasses provide toBytes and call writeKeys to append
 * the keys, since the base toBytes always throws. For partitioning, the secondary key is used when
 * set, and the primary key otherwise.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class Signature extends EmptyMarker implements
Cloneable, PartitionIdProvider {

  Signature(ElementKey primaryKey) {
    this.primaryKey = primaryKey;
  }

  Signature(ElementKey primaryKey, ElementKey secondaryKey) {
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
  }
  private final ElementKey primaryKey;
  private ElementKey secondaryKey;

  public ElementKey getPrimaryKey() {
    return primaryKey;
  }

  public ElementKey getSecondaryKey() {
    return secondaryKey;
  }

  public short getPartitionId() {
    return getKey().getPartitionId();
  }

  public ElementKey getKey() {
    // the secondary key wins when present, otherwise the primary key is used
    ElementKey key = getSecondaryKey() == null ?
        getPrimaryKey() : getSecondaryKey();
    assert(key.isInSet()) : key;
    return key;
  }

  /**
   * The type byte is consumed here. Type 1 is decoded directly and every other type goes to
   * DataSignature.
   */
  public static Signature read(ByteBuffer buff) {
    byte type = buff.get();
    if (type == 1) {
      return new ConstantSignature(buff);
    }
    else {
      return DataSignature.parse(type, buff);
    }
  }

  public void toBytes(ByteBuffer buff) {
    throw new RuntimeException();
  }

  /**
   * Writes a count byte of 0, 1 or 2 followed by that many keys; when the primary key is null, a
   * secondary key is not written.
   */
  protected void writeKeys(ByteBuffer buff) {
    ElementKey primaryKey = getPrimaryKey();
    if(primaryKey == null) {
      buff.put((byte) 0);
    }
    else {
      ElementKey secondaryKey = getSecondaryKey();
      if(secondaryKey == null) {
        buff.put((byte)1);
        primaryKey.toBytes(buff);
      }
      else {
        buff.put((byte)2);
        primaryKey.toBytes(buff);
        secondaryKey.toBytes(buff);
      }
    }
  }

  /**
   * Prefers the primary key when it is a directory type or category eight, and otherwise falls
   * back to the secondary key, which must then be a directory type; a null primary key throws
   * NullPointerException.
   */
  public ElementKey getSigningKey() {
    ElementKey primaryKey = getPrimaryKey();
    if(primaryKey.matchesAnyType(TypeCodes.directoryTypes)) {
      return primaryKey;
    }
    if(primaryKey.isCategoryEight()) {
      return primaryKey;
    }
    ElementKey secondaryKey = getSecondaryKey();
    assert(secondaryKey.matchesAnyType(TypeCodes.directoryTypes));
    return secondaryKey;
  }

  public String toString() {
    return "Sig by: " + getPrimaryKey() + ", sec: " + getSecondaryKey();
  }

  public Signature copy() {
    try {
      return (Signature) super.clone();
    }
    catch(CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  public Object clone() {
    return copy();
  }

}
