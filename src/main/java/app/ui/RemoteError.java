/*
 * Runtime error that can cross a connection by Java serialization and carries the id of the
 * request it answers. Wrapped causes are copied into plain exceptions, so their types are lost.
 * The connection-problem classification is instead kept as a marker prefix in the message, which
 * isConnectionProblem still finds after a round trip.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;

public class RemoteError extends RuntimeException implements ByteWritable {

	/**
	 * Read by Connection2 to find the callback waiting for this error.
	 */
	public short requestId;

	public RemoteError(Throwable cause) {
		this(cause.toString(), cause);
	}
	
	public RemoteError(String message) {
		super(message);
	}
	
	private RemoteError(String message, Throwable cause) {
	      super(buildMessage(message, cause), copyThrowable(cause));
	      assert !(cause instanceof RemoteError) : "wrapped was instance of " + cause.getClass();

	      assert cause != null;
	      // Sets the interrupt flag again so that wrapping the InterruptedException does not lose
	      // the interruption.
	      if(cause instanceof InterruptedException) {
	         Thread.currentThread().interrupt();
	      }

	}

	private static String buildMessage(String message, Throwable cause) {
		// Wrapping a ClosedChannelException, for example, yields the message "CONNECTIONPROBLEM
		// java.nio.channels.ClosedChannelException".
		if(indicatesConnectionProblem(cause, message)) {
		    return "CONNECTIONPROBLEM " + message;
		 } else {
		    return message == null?"no message":message;
		 }
	}

	// copies the throwable chain into plain exceptions so it stays serializable
	private static Throwable copyThrowable(Throwable original) {
		if(original != null) {
		    Object copy = new Exception(original.getMessage());
		    ((Throwable)copy).setStackTrace(original.getStackTrace());
		    ((Throwable)copy).initCause(copyThrowable(original.getCause()));
		    return (Throwable)copy;
		 } else {
		    return null;
		 }
	}

	/**
	 * Writes the serialized bytes with no length of their own; if anything in the object graph is
	 * not serializable, a plain RemoteError carrying the message is written instead. I/O failures
	 * come out as StoreException2.
	 */
	@Override
	public void toBytes(ByteBuffer buffer) {
		try {
		      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		      ObjectOutputStream out = new ObjectOutputStream(bytes);

		      try {
		         out.writeObject(this);
		      } catch (NotSerializableException e) {
		         out.writeObject(new RemoteError("Not serializable: " + this.getMessage()));
		      } finally {
		         out.close();
		      }

		      buffer.put(bytes.toByteArray());
		   } catch (IOException e) {
		      throw new StoreException2(e);
		   }
	}

	public boolean isConnectionProblem() {
		return indicatesConnectionProblem(this.getCause(), this.getMessage());
	}
	
	/**
	 * A check on the cause type covers interrupts, closed channels, thread death and retryable
	 * errors; failing that, certain phrases in the message count, including the prefix
	 * buildMessage adds.
	 */
	private static boolean indicatesConnectionProblem(Throwable cause, String message) {
		if(cause instanceof InterruptedException) {
			return true;
		 } else if(cause instanceof ClosedByInterruptException) {
		    return true;
		 } else if(cause instanceof ClosedChannelException) {
		    return true;
		 } else if(cause instanceof ThreadDeath) {
		    return true;
		 } else if(cause instanceof RetryableIOException) {
		    return true;
		 } else if(cause instanceof SerializableException && ((SerializableException)cause).isRetryable()) {
		    return true;
		 } else if(message != null) {
		    if(message.contains("CONNECTIONPROBLEM")) {
		       return true;
		    } else if(message.contains("DbState.CLOSED")) {
		       return true;
		    } else if(message.contains("non-open Environment")) {
		       return true;
		    } else {
		       return message.contains("Lock expired");
		    }
		 } else
		    return false;
	}

}
