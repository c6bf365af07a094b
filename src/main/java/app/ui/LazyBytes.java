/*
 * Holds a length-prefixed byte array that is either read from a buffer or computed once, on first
 * use.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LazyBytes {
   public LazyBytes() {
   }

   public LazyBytes(ByteBuffer b) {
      data = new byte[b.getInt()];
      b.get(data);
   }

   public void toBytes(ByteBuffer b) {
      byte[] data = getData();

      b.putInt(data.length);
      b.put(data);
   }

   public byte[] getData() {
      if (data == null)
         data = createData();

      return data;
   }

   /**
    * The base version throws; subclasses built with the no-argument constructor must override it.
    */
   protected byte[] createData() {
      throw new AppRuntimeException2();
   }

   public static LazyBytes fromBuffer(ByteBuffer b) {
      return new LazyBytes(b);
   }

   private byte[] data;
}
