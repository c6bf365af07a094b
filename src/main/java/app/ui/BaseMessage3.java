/*
 * Base for messages that carry a numeric reference and an optional sender key. The no-argument
 * constructor and copy draw references from one shared counter, while subclasses may pass a
 * reference in directly. The serialized form is the Message fields, the reference as an int, then
 * a presence byte and the sender.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseMessage3 extends Message implements Cloneable {
   private int reference;
   private ElementKey sender;
   /**
    * Shared by all instances; the first reference handed out is 23.
    */
   private static int nextReference = 23;

   protected BaseMessage3() {
      this(takeReference());
   }

   /**
    * Synchronized so that concurrent constructions never receive the same reference.
    */
   private static synchronized int takeReference() {
      return nextReference++;
   }

   protected BaseMessage3(int reference) {
      this.reference = reference;
   }

   protected void setSender(ElementKey sender) {
      this.sender = sender;
   }

   public ElementKey getSender() {
      return this.sender;
   }

   public int getReference() {
      return this.reference;
   }

   public BaseMessage3 copy() {
      try {
         BaseMessage3 copy = (BaseMessage3)super.clone();
         // The clone gets a fresh reference so it is not matched against the original's.
         copy.reference = takeReference();
         return copy;
      } catch (CloneNotSupportedException e) {
         throw new StoreException2(e);
      }
   }

   public BaseMessage3(ByteBuffer buffer) {
      super(buffer);

      assert buffer != null;

      this.reference = Codec2.readInt(buffer);
      // A zero byte means no sender, matching the 0 or 1 that toBytes writes before the key.
      if(buffer.get() == 0) {
         this.sender = null;
      } else {
         this.sender = ElementKey.read(buffer);
      }

   }

   public void toBytes(ByteBuffer buffer) {
      super.toBytes(buffer);

      assert buffer != null;

      Codec2.writeInt(this.reference, buffer);
      if(this.sender == null) {
         buffer.put((byte)0);
      } else {
         buffer.put((byte)1);
         this.sender.toBytes(buffer);
      }

   }

   public String toString() {
      String s = super.toString();
      s = s + "\t\treference: " + this.reference + "\n";
      s = s + "\t\tsender: " + this.sender + "\n";
      return s;
   }

   /**
    * Routes Object.clone through copy, so both give the clone a new reference.
    */
   public Object clone() {
      return this.copy();
   }
}
