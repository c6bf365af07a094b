/*
 * Carries a reply of type 15 holding element keys, fragment hashes and two longs, and delivers
 * them to an ElementArrayRangeTimeListener. The buffer constructor and toBytes mirror each other.
 * Each array is preceded by a presence byte, 0 for null and 1 otherwise, and when present is
 * followed by a count and the items. The two longs come after both arrays.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FragmentRecord extends Reply {

  /**
   * The client must be an ElementArrayRangeTimeListener, otherwise the cast throws
   * ClassCastException.
   */
  @Override
  public void dispatch(Object client) {
    ((ElementArrayRangeTimeListener)client).onRangeTime(fragmentHashes,
        long1, long2, elementKeys);
  }

  public byte getType() {
    return 15;
  }

  public FragmentRecord(PartialKey[] fragmentHashes, long long1, long long2,
      ElementKey[] elementKeys) {
    super();
    this.fragmentHashes = fragmentHashes;
    this.long1 = long1;
    this.long2 = long2;
    this.elementKeys = elementKeys;
  }
  private PartialKey[] fragmentHashes;
  private long long1;
  private long long2;
  private ElementKey[] elementKeys;

  public FragmentRecord(ByteBuffer buff) {
    super(buff);
    assert buff != null;
    // Any nonzero presence byte means an array follows, so a null array round-trips as null rather
    // than as an empty array, and a zero count gives an empty array.
    if(buff.get() != 0) {
      int length = Codec2.readCount(buff);
      elementKeys = new ElementKey[length];
      for(int i = 0; i < length; i++) {
        ElementKey elementKey = ElementKey.read(buff);
        elementKeys[i] = elementKey;
      }
    }
    else {
      elementKeys = null;
    }
    if(buff.get() != 0) {
      int length = Codec2.readCount(buff);
      fragmentHashes = new PartialKey[length];
      for(int i = 0; i < length; i++) {
        PartialKey fragmentHash = PartialKey.read(buff);
        fragmentHashes[i] = fragmentHash;
      }
    }
    else {
      fragmentHashes = null;
    }
    this.long1 = Codec2.readLong(buff);
    this.long2 = Codec2.readLong(buff);
  }

  public void toBytes(ByteBuffer b) {
    // Base fields go first, matching the order in which the reading constructor consumes them
    // through super(buff).
    super.toBytes(b);
    assert b != null;
    if(elementKeys != null) {
      b.put((byte)1);
      Codec2.writeCount(elementKeys.length, b);
      for(ElementKey p : elementKeys) {
        p.toBytes(b);
      }
    }
    else {
      b.put((byte) 0);
    }
    if(fragmentHashes != null) {
      b.put((byte)1);
      Codec2.writeCount(fragmentHashes.length, b);
      for(PartialKey p : fragmentHashes) {
        p.toBytes(b);
      }
    }
    else {
      b.put((byte) 0);
    }
    Codec2.writeLong(long1, b);
    Codec2.writeLong(long2, b);
  }

  public String toString() {

    String result = super.toString();
    if(elementKeys != null) {
      result += "\t\tElementKey[" + elementKeys.length + "]:\n";
      for(ElementKey p : elementKeys) {
        result += "\t\t\tvar4: " + p + "\n";
      }
    }
    if(fragmentHashes != null) {
      result += "\t\tFragmentHash[" + fragmentHashes.length + "]:\n";
      for(PartialKey p : fragmentHashes) {
        result += "\t\t\tvar5: " + p + "\n";
      }
    }
    result += "\t\tlong1: " + long1 + "\n";
    result += "\t\tlong2: " + long2 + "\n";
    return result;

  }

}
