/*
 * Sends an owner key and an array of StampEntry values to a recipient, on top of the
 * RecipientMessage fields. After the inherited fields, the wire order is an optional BatchAction
 * behind a presence byte, an element count, each entry, then the owner key. The buffer constructor
 * reads them in the same order that toBytes writes them, so the two must change together.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ElementStampMessage extends RecipientMessage {
   private final StampEntry[] elements;
   private final ElementKey owner;
   /**
    * Set only from a buffer; toBytes writes a 0 byte while it is null.
    */
   private BatchAction action;

   public ElementStampMessage(ElementKey sender, ElementKey recipient, ElementKey owner, StampEntry[] elements) {
      super(recipient, sender);
      this.elements = elements;
      this.owner = owner;
   }

   public StampEntry[] getElements() {
      return this.elements;
   }

   public ElementKey getOwner() {
      return this.owner;
   }

   public byte getType() {
      return -93;
   }

   public ElementStampMessage(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      if(buffer.get() == 0) {
         this.action = null;
      } else {
         this.action = BatchAction.read(buffer);
      }

      // An empty array is valid: a count of 0 leaves elements empty and moves straight on to the
      // owner.
      int numElements = Codec2.readCount(buffer);
      this.elements = new StampEntry[numElements];

      StampEntry data;
      for(int i = 0; i < numElements; ++i) {
         data = StampEntry.read(buffer);
         this.elements[i] = data;
      }

      this.owner = ElementKey.read(buffer);
   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      if(this.action == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.action.toBytes(buffer);
      }

      assert this.elements != null;

      // Every entry must be non-null, since each is written through its own toBytes with no
      // presence byte.
      Codec2.writeCount(this.elements.length, buffer);
      StampEntry[] entries = this.elements;
      int length = entries.length;

      for(int i = 0; i < length; ++i) {
         StampEntry data = entries[i];

         assert data != null;

         data.toBytes(buffer);
      }

      // The owner is mandatory on the wire, unlike the action.
      assert this.owner != null;

      this.owner.toBytes(buffer);
   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\taction: " + this.action + "\n";
      // Each entry goes on its own line under a header showing the array length; for example, two
      // entries give a header ending in [2] followed by two lines.
      if(this.elements != null) {
         s = s + "\t\tElementStampTupel[" + this.elements.length + "]:\n";
         StampEntry[] entries = this.elements;
         int length = entries.length;

         for(int i = 0; i < length; ++i) {
            StampEntry data = entries[i];
            s = s + "\t\t\tvar2: " + data + "\n";
         }
      }

      s = s + "\t\towner: " + this.owner + "\n";
      return s;
   }
}
