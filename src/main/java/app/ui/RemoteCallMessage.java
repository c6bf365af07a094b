/*
 * Reply of type 43 carrying an entry id and an optional label, which dispatch hands to a
 * TimedEventHandler.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RemoteCallMessage extends Reply {
   private long entryId;
   private String label;

   public RemoteCallMessage(long entryId, String label) {
      this.entryId = entryId;
      this.label = label;
   }

   /**
    * The handler must be a TimedEventHandler; any other object raises ClassCastException.
    */
   public void dispatch(Object handler) {
      ((TimedEventHandler)handler).handleTimed(this.entryId, this.label);
   }

   public byte getType() {
      return 43;
   }

   public RemoteCallMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      this.entryId = Codec2.readLong(buffer);
      // The id is always present, while the label follows a presence byte that is 0 for null.
      if(buffer.get() == 0) {
         this.label = null;
      } else {
         this.label = Codec2.readString(buffer);
      }

   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      Codec2.writeLong(this.entryId, buffer);
      if(this.label == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         Codec2.writeString(this.label, buffer);
      }

   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\tlong0: " + this.entryId + "\n";
      s = s + "\t\tstring1: " + this.label + "\n";
      return s;
   }
}
