/*
 * Transfer states are encoded as a four-byte ordinal, so the order of the constants fixes each
 * wire value; isDone is true only for FINISHED and FAILED.
 */
package app.ui;

import java.nio.ByteBuffer;

public enum TransferStatus2
{
   RUNNING,
   RESTING,
   FINISHED,
   FAILED;

   public void toBytes(ByteBuffer buffer)
   {
      buffer.putInt(ordinal());
   }

   public static TransferStatus2 fromBytes(ByteBuffer buffer)
   {
      return values()[buffer.getInt()];
   }

   public boolean isDone()
   {
      return this == FINISHED || this == FAILED;
   }
}
