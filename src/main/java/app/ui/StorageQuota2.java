/*
 * Enumerates storage quotas sized in units of 1024^3 bytes and serializes them as a four-byte
 * ordinal. Declaration order is not size order, since GB1 and GB2 come after GB1000, so existing
 * ordinals must keep their positions.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum StorageQuota2 {

  GB10, GB20, GB50, GB100, GB200, GB500, GB1000, GB1, GB2;

  public long sizeInBytes() {
    switch (this) {
      case GB1: return  1024l * 1024l * 1024l;
      case GB2: return  2 * 1024l * 1024l * 1024l;
      case GB10:  return 10 * 1024l * 1024l * 1024l;
      case GB20: return 20 * 1024l * 1024l * 1024l;
      case GB50: return 50 * 1024l * 1024l * 1024l;
      case GB100: return 100 * 1024l * 1024l * 1024l;
      case GB200: return 200 * 1024l * 1024l * 1024l;
      case GB500: return 500 * 1024l * 1024l * 1024l;
      case GB1000: return 1000 * 1024l * 1024l * 1024l;
      default: throw new RuntimeException();
    }
  }

  public static StorageQuota2 read(ByteBuffer buffer) {
    // Ordinals outside 0..8 throw ArrayIndexOutOfBoundsException instead of mapping to a fallback.
    return StorageQuota2.values()[buffer.getInt()];
  }

  public void toBytes(ByteBuffer buffer) {
    buffer.putInt(this.ordinal());
  }
}
