/*
 * Maps int keys to non-negative long values, keeping them in a Trove int-to-int map until a value
 * above Integer.MAX_VALUE is put. At that point every entry is copied into an int-to-long map and
 * the int map is dropped for good. Exactly one of the two maps is non-null at a time, and every
 * method branches on whether intMap is null. The serialized form is a type byte (1 for ints, 2 for
 * longs), an entry count, then key-value pairs; the stream constructor rejects negative values.
 */
package app.ui;

import gnu.trove.TIntIntHashMap;
import gnu.trove.TIntLongHashMap;
import gnu.trove.TIntProcedure;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Int-to-long map that stores values as ints until one exceeds the int range.
 */
public class CompactIntMap {
  private TIntIntHashMap intMap; // null once widened to longMap
  private TIntLongHashMap longMap;

  public CompactIntMap(int capacity) {
    this.intMap = new TIntIntHashMap(capacity, 0.75f);
  }

  public CompactIntMap(DataInputStream is) throws IOException {
    byte type = is.readByte();
    int size = is.readInt();

    if (type == 1) {
      this.intMap = new TIntIntHashMap(size, 0.75f);
      for (int i = 0; i < size; i++) {
        int key = is.readInt();
        int value = is.readInt();
        // A negative value would be indistinguishable from the -1 that get returns for a missing
        // key.
        if (value < 0) {
          throw new IOException("Negative value");
        }
        intMap.put(key, value);
      }
    } else if (type == 2) {
      this.longMap = new TIntLongHashMap(size, 0.75f);
      for (int i = 0; i < size; i++) {
        int key = is.readInt();
        long value = is.readLong();
        if (value < 0) {
          throw new IOException("Negative value");
        }
        longMap.put(key, value);
      }
    } else {
      throw new IOException("Unexpected data: " + type);
    }
  }

  /**
   * Returns the value for key, or -1 if it is not present.
   */
  public long get(int key) {
    if (intMap == null) {
      if (longMap.contains(key)) {
        return longMap.get(key);
      } else {
        return -1l;
      }
    } else {
      if (intMap.contains(key)) {
        return intMap.get(key);
      } else {
        return -1l;
      }
    }
  }

  public void put(int key, long value) {
    assert value >= 0;
    if (intMap == null) {
      longMap.put(key, value);
    } else if (value > Integer.MAX_VALUE) {
      widenToLong();
      longMap.put(key, value);
    } else {
      intMap.put(key, (int) value);
    }
  }

  private void widenToLong() {
    TIntLongHashMap widened = new TIntLongHashMap(intMap.size(), 0.75f);
    intMap.forEachEntry(new IntToLongCopier(this, widened));

    this.longMap = widened;
    this.intMap = null;
  }

  public void write(DataOutputStream out) {
    try {
      // One-slot holder passed to the entry writers; an exception left in it after iteration is
      // rethrown.
      final IOException[] err = new IOException[1];

      if (intMap == null) {
        out.writeByte(2);
        out.writeInt(longMap.size());
        longMap.forEachEntry(new WriteIntLongProcedure(this, out, err));
      } else {
        out.writeByte(1);
        out.writeInt(intMap.size());
        intMap.forEachEntry(new WriteIntIntProcedure(this, out, err));
      }
      if (err[0] != null) {
        throw err[0];
      }
    } catch (IOException e) {
      // The IOException escapes unchecked, so callers can receive it even though write declares no
      // exceptions.
      throw sneakyThrow(e);
    }
  }

  public void forEachKey(TIntProcedure forEach) {
    if (intMap == null) {
      longMap.forEachKey(forEach);
    } else {
      intMap.forEachKey(forEach);
    }
  }

  public int getSize() {
    return intMap == null ? longMap.size() : intMap.size();
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
