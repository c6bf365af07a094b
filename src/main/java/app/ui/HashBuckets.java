package app.ui;

import java.nio.ByteBuffer;

/**
 * Fixed-layout table: a version byte, a PieceDescriptor, then one (short tag, BucketId) pair per
 * piece. toBytes writes the same layout the constructor reads.
 */
public class HashBuckets {
     private PieceDescriptor header;
     private short[] tags;
     private BucketId[] buckets;
     
     public HashBuckets(ByteBuffer buffer) {
          byte version = buffer.get();
          // The version is only checked when assertions are enabled. Otherwise any version byte is
          // accepted.
          assert 1 == version;
          
          header = PieceDescriptor.read(buffer);
          
          int size = header.getPieceCount();
          // Each entry needs at least its 2-byte tag, so the count is capped at remaining/2. For
          // example, 10 bytes left allow at most 5 pieces.
          if (size < 0 || size > buffer.remaining() / 2)
               throw new StoreException2("Invalid piece count " + size);
          tags = new short[size];
          buckets = new BucketId[size];
          
          for (int i = 0; i < size; i++) {
               tags[i] = buffer.getShort();
               buckets[i] = BucketId.read(buffer);
          }
     }
     
     public PieceId getRootKey() {
          return header.getLayout().toKey();
     }
     
     public PieceDescriptor getHeader() {
          return header;
     }

     public BucketId getBucket(byte range) {
          return buckets[range];
     }

     public short getTag(byte range) {
          return tags[range];
     }

     public String toString() {
          return header.toString() + ", buckets: " + ArrayUtils.toString(buckets, 50);
     }

     public static HashBuckets read(ByteBuffer buffer) {
          return new HashBuckets(buffer);
     }

     public void toBytes(ByteBuffer buffer) {
          buffer.put((byte) 1);
          header.toBytes(buffer);
          
          // The loop count comes from the header, so tags and buckets must still hold at least
          // that many entries.
          int size = header.getPieceCount();
          for (int i = 0; i < size; i++) {
               buffer.putShort(tags[i]);
               buckets[i].toBytes(buffer);
          }
     }
}
