/*
 * Request that holds an optional set of ServiceType values; it is not one-way and always uses the
 * default partition key. When a MinimalServerInfoListMessage reply is dispatched to it as a
 * ListListener, onList wraps the list and the long in a new reply kept in anObject. Decoding
 * rebuilds the set as a LinkedHashSet, so it keeps the order the elements were read in, and
 * re-encoding emits them in that order.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EServerTypeSetMessage extends BasePacket implements ListListener {

   private Set serverTypes;
   private MinimalServerInfoListMessage anObject;

   @Override
   public byte getType() {
      return 40;
   }

   public EServerTypeSetMessage(Set serverTypes) {
      this.serverTypes = serverTypes;
   }

   @Override
   public final boolean isOneWay() {
      return false;
   }

   public void onList(List serverInfos, long value) {
      this.anObject = new MinimalServerInfoListMessage(serverInfos, value);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return PartitionKey.DEFAULT;
   }

   public EServerTypeSetMessage(ByteBuffer buffer) {
      super(buffer);
      assert buffer != null;

      if(buffer.get() != 0) {
         int count = Codec2.readCount(buffer);
         // The starting capacity is capped at the bytes left, so a huge declared count cannot
         // force a large allocation before any element is read. For example, a count of 10000 with
         // 64 bytes left starts at capacity 64. A decoded type equal to an earlier one is absorbed
         // by the set, so size() can end up below the count that was read.
         this.serverTypes = new LinkedHashSet(Math.min(count, buffer.remaining()));

         for(int i = 0; i < count; ++i) {
            ServiceType type = ServiceType.fromBytes(buffer);
            this.serverTypes.add(type);
         }
      } else {
         this.serverTypes = null;
      }

   }

   @Override
   public String toString() {
      String text = super.toString();
      if(this.serverTypes != null) {
         text = text + "\t\tEServerType Collection of size " + this.serverTypes.size() + ":\n";
         Iterator<ServiceType> iterator = this.serverTypes.iterator();

         while(iterator.hasNext()) {
            ServiceType type = iterator.next();
            text = text + "\t\t\tvar2: " + type + "\n";
         }
      }

      return text;
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);
      assert buffer != null;

      if(this.serverTypes != null) {
         buffer.put((byte)1);
         // remaining counts down once per element, and the assertion checks that the iterator
         // yielded exactly the count already written.
         int remaining = this.serverTypes.size();
         Codec2.writeCount(remaining, buffer);
         Iterator<ServiceType> iterator = this.serverTypes.iterator();

         while(iterator.hasNext()) {
            ServiceType type = iterator.next();
            type.toBytes(buffer);
            --remaining;
         }

         assert remaining == 0;
      } else {
         buffer.put((byte)0);
      }

   }
}
