package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 39 carrying a flag and an optional string. dispatch hands both to a
 * StatusListener3.
 */
public class BooleanStringMessage extends Reply {

   private boolean boolean0;
   private String string1;

   @Override
   public byte getType() {
      return 39;
   }

   public BooleanStringMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      this.boolean0 = Codec2.readBoolean(buffer);
      // A zero presence byte means null. Any other value means a string follows.
      if(buffer.get() == 0) {
         this.string1 = null;
      } else {
         this.string1 = Codec2.readString(buffer);
      }

   }

   @Override
   public void dispatch(Object listener) {
      ((StatusListener3)listener).onStatus(this.boolean0, this.string1);
   }

   public BooleanStringMessage(boolean boolean0, String string1) {
      this.boolean0 = boolean0;
      this.string1 = string1;
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tboolean0: " + this.boolean0 + "\n";
      text = text + "\t\tstring1: " + this.string1 + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      Codec2.writeBoolean(this.boolean0, buffer);
      // Mirrors the reader: presence byte 0 or 1, then the string only when it is non-null.
      if(this.string1 == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeString(this.string1, buffer);
      }

   }
}
