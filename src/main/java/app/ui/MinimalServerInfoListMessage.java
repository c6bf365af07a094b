/*
 * Reply that carries an optional list of ElementPermissions and a long, passed together to a
 * ListListener by dispatch; EServerTypeSetMessage is one such listener. The list comes first on
 * the wire and the long last, and the buffer constructor, toBytes and toString all keep that
 * order. Unlike the array-based replies, decoding does not reject a large count up front; it only
 * caps the list's starting capacity.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MinimalServerInfoListMessage extends Reply {

   private List serverInfos;
   private long value;

   public MinimalServerInfoListMessage(List serverInfos, long value) {
      this.serverInfos = serverInfos;
      this.value = value;
   }

   @Override
   public void dispatch(Object listener) {
      ((ListListener)listener).onList(this.serverInfos, this.value);
   }

   @Override
   public byte getType() {
      return 41;
   }

   public MinimalServerInfoListMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      if(buffer.get() != 0) {
         int count = Codec2.readCount(buffer);
         // The capacity is min(count, remaining bytes). A count of 5 with 200 bytes left gives 5;
         // a count of 5000 with 200 left gives 200, and the list grows if more elements are
         // actually read.
         this.serverInfos = new ArrayList(Math.min(count, buffer.remaining()));

         for(int i = 0; i < count; ++i) {
            ElementPermissions info = ElementPermissions.read(buffer);
            this.serverInfos.add(info);
         }
      } else {
         this.serverInfos = null;
      }

      this.value = Codec2.readLong(buffer);
   }

   @Override
   public String toString() {
      String text = super.toString();
      if(this.serverInfos != null) {
         text = text + "\t\tMinimalServerInfo2 Collection of size " + this.serverInfos.size() + ":\n";
         Iterator<ElementPermissions> iterator = this.serverInfos.iterator();

         while(iterator.hasNext()) {
            ElementPermissions info = iterator.next();
            text = text + "\t\t\tvar2: " + info + "\n";
         }
      }

      text = text + "\t\tlong1: " + this.value + "\n";
      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.serverInfos != null) {
         buffer.put((byte)1);
         // The countdown and the assertion confirm that the iterator produced as many elements as
         // the count already written.
         int remaining = this.serverInfos.size();
         Codec2.writeCount(remaining, buffer);
         Iterator<ElementPermissions> iterator = this.serverInfos.iterator();

         while(iterator.hasNext()) {
            ElementPermissions info = iterator.next();
            info.toBytes(buffer);
            --remaining;
         }

         assert remaining == 0;
      } else {
         buffer.put((byte)0);
      }

      Codec2.writeLong(this.value, buffer);
   }
}
