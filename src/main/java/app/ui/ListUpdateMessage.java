/*
 * Request of type 58 carrying a hash key, a ListUpdate and start and end signatures, serialized as
 * start marker, hash key, list update and end marker, each after a 0 or 1 presence byte. The hash
 * key forms the PartitionKey, and a ListFlagMessage reply delivered through onSwitch is stored but
 * never serialized.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ListUpdateMessage extends AbstractMessage2 implements SwitchListener {
   private Key hashKey;
   private ListUpdate listUpdate;
   private Signature startMarker;
   private Signature endMarker;
   private ListFlagMessage flagMessage;

   public ListUpdateMessage(Key hashKey, ListUpdate listUpdate, Signature marker) {
      this.hashKey = hashKey;
      this.listUpdate = listUpdate;
      // The given marker is copied once and that same copy becomes both markers, so toBytes writes
      // the signature twice, while a decoded message gets two separately read Signature objects; a
      // null marker throws NullPointerException here.
      this.startMarker = marker.copy();
      this.endMarker = this.startMarker;
   }

   @Override
   public byte getType() {
      return 58;
   }

   public Key getHashKey() {
      return this.hashKey;
   }

   public ListUpdate getListUpdate() {
      return this.listUpdate;
   }

   /** The end marker, which carries the signer's keys (read back, the start marker has none). */
   public Signature getSignature() {
      return this.endMarker;
   }

   @Override
   public final boolean isExclusive() {
      return true;
   }

   public void onSwitch(boolean flag) {
      this.flagMessage = new ListFlagMessage(flag);
   }

   @Override
   public PartitionKey getPartitionKey() {
      return new PartitionKey(this.hashKey);
   }

   public ListUpdateMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      // Fields are read in the order toBytes writes them, which differs from the constructor's
      // parameter order: start marker first, then hash key, list update and end marker.
      if (buffer.get() == 0) {
         this.startMarker = null;
      } else {
         this.startMarker = Signature.read(buffer);
      }

      if (buffer.get() == 0) {
         this.hashKey = null;
      } else {
         this.hashKey = Key.read(buffer);
      }

      if (buffer.get() == 0) {
         this.listUpdate = null;
      } else {
         this.listUpdate = ListUpdate.read(buffer);
      }

      if (buffer.get() == 0) {
         this.endMarker = null;
      } else {
         this.endMarker = Signature.read(buffer);
      }
   }

   @Override
   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      // A message built with the field constructor never takes the 0 branch for either marker,
      // because both hold the copied signature.
      if (this.startMarker == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.startMarker.toBytes(buffer);
      }

      if (this.hashKey == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.hashKey.toBytes(buffer);
      }

      if (this.listUpdate == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.listUpdate.toBytes(buffer);
      }

      if (this.endMarker == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.endMarker.toBytes(buffer);
      }
   }

   @Override
   public String toString() {
      String text = super.toString();
      text = String.valueOf(text) + "\t\t" + "aaaSignatureStartMarker: " + this.startMarker + "\n";
      text = String.valueOf(text) + "\t\t" + "hashkey1: " + this.hashKey + "\n";
      text = String.valueOf(text) + "\t\t" + "listupdate2: " + this.listUpdate + "\n";
      text = String.valueOf(text) + "\t\t" + "zzzSignatureEndMarker: " + this.endMarker + "\n";
      return text;
   }
}
