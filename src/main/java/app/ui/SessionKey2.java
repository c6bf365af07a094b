package app.ui;

import java.nio.ByteBuffer;

/**
 * A fixed 32-byte key. Reading needs 32 bytes remaining or the buffer throws.
 */
public class SessionKey2 {
     private byte[] bytes;

     public SessionKey2(ByteBuffer buffer) {
          bytes = new byte[256/8];
          buffer.get(bytes);
     }

     public void toBytes(ByteBuffer buffer) {
          buffer.put(bytes);
     }

     public static SessionKey2 read(ByteBuffer buffer) {
          return new SessionKey2(buffer);
     }
}
