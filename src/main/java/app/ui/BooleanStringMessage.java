/*
 * Reply that pairs a required boolean with an optional string and passes both to a StatusListener3
 * through dispatch. The boolean is always written, so only the string has a presence byte. toBytes
 * writes the boolean, then the flag and the string, matching the read order.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanStringMessage extends Reply {

   private boolean ok;
   private String message;

   @Override
   public byte getType() {
      return 39;
   }

   public BooleanStringMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      this.ok = Codec2.readBoolean(buffer);
      // Zero means the sender had a null message; readString is skipped and the field stays null.
      if(buffer.get() == 0) {
         this.message = null;
      } else {
         this.message = Codec2.readString(buffer);
      }

   }

   @Override
   public void dispatch(Object listener) {
      ((StatusListener3)listener).onStatus(this.ok, this.message);
   }

   public BooleanStringMessage(boolean ok, String message) {
      this.ok = ok;
      this.message = message;
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = text + "\t\tboolean0: " + this.ok + "\n";
      text = text + "\t\tstring1: " + this.message + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      Codec2.writeBoolean(this.ok, buffer);
      if(this.message == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeString(this.message, buffer);
      }

   }
}
