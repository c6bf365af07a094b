package app.ui;

import java.nio.ByteBuffer;

/**
 * Reasons why a job is not running.
 */
public enum StopReason {
   /**
    * The job never started.
    */
   NOT_YET_STARTED,

   /**
    * The job was paused by a user.
    */
   PAUSED_BY_USER,

   /**
    * The job was aborted by a user.
    */
   ABORTED_BY_USER,

   /**
    * The job was stopped because of going offline.
    */
   FORCED_BECAUSE_OFFLINE,

   /**
    * The job was stopped because of a shutdown.
    */
   FORCED_BECAUSE_SHUTDOWN,

   /**
    * The job was preempted by another job.
    */
   PREEMPTED,

   /**
    * There are no credits left.
    */
   NO_MORE_CREDITS,

   /**
    * The target file has been deleted.
    */
	FILE_DELETED,
	
	TIMEOUT,
	
	REACTIVE_SATISFIED,

	IO_EXCEPTION;

   /**
    * Sent as a four-byte ordinal. New reasons must go at the end, and an unknown value makes
    * fromBytes throw ArrayIndexOutOfBoundsException.
    */
   public void toBytes(ByteBuffer buffer)
   {
      buffer.putInt(ordinal());
   }

   public static StopReason fromBytes(ByteBuffer buffer)
   {
      return values()[buffer.getInt()];
   }

   /**
    * Milliseconds. 150000 is 2.5 minutes and 300000 is 5 minutes. PREEMPTED and NOT_YET_STARTED
    * give 0; every other reason gives 5 minutes.
    */
   public long timeoutMillis()
   {
      switch (this)
      {
         case PREEMPTED:
            return 0;
         case NOT_YET_STARTED:
            return 0;
         case FORCED_BECAUSE_OFFLINE:
            return 150000L;
         case FORCED_BECAUSE_SHUTDOWN:
            return 300000L;
         case NO_MORE_CREDITS:
            return 300000L;
         default:
            return 300000L;
      }
   }
}
