/*
 * One key-to-object entry in an append-only file: a version byte, a 4-byte key, a 4-byte value
 * length, then the value encoded by the shared CompositeSerializer. The stream constructor reads
 * exactly one record. It uses EOFException only for a clean end of stream between records; any
 * short or undecodable record becomes CorruptDataException.
 */
package app.ui;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class KeyValueRecord {
   private int key;

   private Object value;

   public KeyValueRecord(int key, Object value) {
      this.key = key;
      this.value = value;
   }

   public KeyValueRecord(FileInputStream fis) throws IOException {
      // header: version byte, 4-byte key, 4-byte value length
      byte[] prefix = new byte[9];

      int readTotal = 0;

      while (readTotal < 9) {
         int read = fis.read(prefix, readTotal, prefix.length - readTotal);

         if (read == -1)
            break;

         readTotal += read;
      }

      // Zero header bytes means the stream ended exactly on a record boundary.
      if (readTotal == 0) {
         assert fis.read() == -1;
         throw new EOFException();
      }

      if (readTotal < 9)
         throw new CorruptDataException();

      if (prefix[0] != MAIN_VERSION)
         throw new CorruptDataException(Codec2.toHexString(prefix));

      try {
         key = Codec2.toInt(prefix, 1, 4);
         int valueLength = Codec2.toInt(prefix, 5, 4);

         byte[] valueData = new byte[valueLength];

         int bodyTotal = 0;

         while (bodyTotal < valueData.length) {
            int read = fis.read(valueData, bodyTotal, valueData.length - bodyTotal);

            if (read == -1)
               break;

            bodyTotal += read;
         }

         if (bodyTotal < valueData.length) {
            assert fis.read() == -1;
            // This EOFException is inside the try, so it is rethrown below as
            // CorruptDataException: a truncated value counts as corruption, not a clean end.
            throw new EOFException();
         }

         value = CompositeSerializer.DEFAULT.deserializeBytes(valueData);
      } catch (IOException e) {
         throw new CorruptDataException(e);
      } catch (IllegalArgumentException e) {
         throw new CorruptDataException(e);
      }
   }

   public int getKey() {
      return key;
   }

   public Object getValue() {
      return value;
   }

   private final static byte MAIN_VERSION = 1;

   public void writeTo(FileOutputStream stream) throws IOException {
      // Write order must match the reading constructor: version, key, length, then the value
      // bytes.
      stream.write(MAIN_VERSION);
      stream.write(Codec2.intToBytes(key));
      byte[] bytes = CompositeSerializer.DEFAULT
            .serializeToBytes(value);
      stream.write(Codec2.intToBytes(bytes.length));
      stream.write(bytes);
   }
}
