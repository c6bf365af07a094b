/*
 * Exception that writes itself to and reads itself from a ByteBuffer, keeping its message, a
 * retryable flag, the stack trace, a cause chain and subclass data. toBytes writes a short type, a
 * flag byte, the message, the trace, the cause (first converted to a SerializableException) and a
 * length-prefixed block of custom data. readFrom reads in the same order and rebuilds the cause
 * through the shared type factory. wrap and recreate produce a fresh instance of the registered
 * type that keeps the original as its cause. Whether to retry comes from the explicit flag or,
 * when that is clear, from the cause.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("serial")
public class SerializableException extends Exception implements Cloneable, Packet {
	
	private static final Logger log = LoggerFactory.getLogger(SerializableException.class);
	
	/**
	 * Shared registry: recreate uses it to make empty instances by type, and deserialize uses it
	 * to read whole packets.
	 */
	public static final TypeFactory factory = new StandardTypeFactory();

	
	private String message;

	/**
	 * Set explicitly or derived through isTransient; when it is false, isRetryable also consults
	 * the cause.
	 */
	private boolean retryable;
	
	protected SerializableException() {}
	
	public SerializableException(String message) {
		this.message = message;
	}
	
	public SerializableException(String message, Throwable e) {
		// Derives retryable from the cause; for example, a TimeoutException cause makes the new
		// exception retryable.
		this(message, isTransient(e), e);
	}
	
	public SerializableException(String message, boolean retryable, Throwable e) {
		super(null, e);
		this.message = message;
		this.retryable = retryable;
	}
	
	protected SerializableException(Throwable e) {
		this(e==null?null:e.getMessage(), e);
	}
	
	public static SerializableException wrap(Throwable e) {
		if (e instanceof SerializableException) {
			return ((SerializableException)e).recreate();
		}
		return new SerializableException(e);
	}
	
	/**
	 * Returns null when there is no cause or the cause is this exception, so toBytes writes no
	 * cause block. A foreign cause is flattened into a SerializableException with the message
	 * "SimpleName: message", keeping the original trace and the next cause.
	 */
	private SerializableException wrapCause() {
		Throwable cause = getCause();
		if (cause == this || cause == null) {
			return null;
		}
		if (cause instanceof SerializableException) {
			return (SerializableException) cause;
		}
		SerializableException e = new SerializableException(cause.getClass().getSimpleName()+": "+cause.getMessage(), isTransient(cause), cause.getCause());
		e.setStackTrace(cause.getStackTrace());
		return e;
	}
	
	/**
	 * The factory must return a fresh instance of the same type. The copy takes this exception's
	 * flag and message, gets this exception as its cause, and receives any custom data through
	 * copyCustomDataTo.
	 */
	public SerializableException recreate() {
		SerializableException copy = (SerializableException) factory.lookup(getType());
		assert copy != null: "factory not properly registered";
		assert copy.getType() == getType(): copy.getType()+", "+getType();
		copy.retryable = retryable;
		copy.message = message;
		copy.initCause(this);
		
		copyCustomDataTo(copy);
		return copy;
	}
	
	private void copyCustomDataTo(SerializableException copy) {
		// Tries 16, then 128, then 1024 bytes and so on, starting each attempt from an empty
		// buffer. The copy then reads the bytes through skipCustomData, which subclasses can
		// override to parse them.
		ByteBuffer buffer = ByteBuffer.allocate(16);
		while (true) {
			try {
				writeCustomData(buffer);
				buffer.flip();
				copy.skipCustomData(buffer, buffer.remaining());
				break;
			} catch (BufferOverflowException e) {
				buffer = ByteBuffer.allocate(buffer.capacity() * 8);
			}
		}
	}

	@Override
	public String getMessage() {
		if (message != null) {
			return message;
		}
		if (getCause() != null) {
			return getCause().getMessage();
		}
		return "";
	}
	
	/**
	 * field can suggest to resubmit request to other server 
	 */
	public boolean isRetryable() {
		// When the flag is clear, the cause chain decides: a SerializableException cause answers
		// recursively, and any other cause goes through isTransient. A cause that is this
		// exception itself is skipped, so the recursion ends.
		if (!retryable && this != getCause() && getCause() != null) {
			if (getCause() instanceof SerializableException) {
				return ((SerializableException)getCause()).isRetryable();
			}
			return isTransient(getCause());
		}
		return retryable;
	}
	
	public short getType() {
		return -1;
	}

	/**
	 * The base class has no custom data, so any bytes present are skipped and logged. Subclasses
	 * override this together with writeCustomData.
	 */
	protected void skipCustomData(ByteBuffer buffer, int length) {
		if (length > 0) {
			buffer.position(buffer.position() + length);
			log.warn("Could not read custom data of len " + length + " in " + this);
		}
	}
	
	protected void writeCustomData(ByteBuffer buffer) {}
	
	@Override
	public final void toBytes(ByteBuffer buffer) {
		buffer.putShort(getType());
		// Flag bits: 1 means a cause is present, 2 a message, 4 retryable. For example, a message
		// with no cause and retryable set gives 6.
		byte fields = 0;
		SerializableException cause = wrapCause();
		if (getCause() != null) {
			fields += 1;
		}
		if (message != null) {
			fields += 2;
		}
		if (retryable) {
			fields += 4;
		}
		buffer.put(fields);
		
		if (message != null) {
			Codec2.writeString(message, buffer);
		}
		
		StackTraceElement[] trace = getStackTrace();
		// Each frame is stored as class, method and file strings followed by the line number as an
		// int.
		buffer.putShort((short) trace.length);
		
		for (int i = 0; i < trace.length; i++) {
			Codec2.writeString(trace[i].getClassName(), buffer);
			Codec2.writeString(trace[i].getMethodName(), buffer);
			Codec2.writeString(trace[i].getFileName(), buffer);
			buffer.putInt(trace[i].getLineNumber());
		}
		
		if (cause != null) { 
			cause.toBytes(buffer);
		}
		// Reserves four bytes, then patches in the block length with an absolute putInt. The
		// length counts those four bytes, so an empty block stores 4.
		int pos = buffer.position();
		buffer.putInt(0);
		writeCustomData(buffer);
		buffer.putInt(pos, buffer.position() - pos);
	}
	
	@Override
	public final void readFrom(ByteBuffer buffer) {
		short type = buffer.getShort();
		
		// A type mismatch is only logged; reading continues as this class.
		if (type != getType()) {
			log.warn("Exception of type "+type+" not found, falling back to generic SerializableException");
			
		}
		// read flags
		byte fields = buffer.get();
		
		if ((fields & 2) == 2) {
			message = Codec2.readString(buffer);
		}
		
		retryable = (fields & 4) == 4;
		
		// read stack trace
		int len = buffer.getShort();
		StackTraceElement[] trace = new StackTraceElement[len];
		for (int i = 0; i < trace.length; i++) {
			String className = Codec2.readString(buffer);
			String methodName = Codec2.readString(buffer);
			String fileName = Codec2.readString(buffer);
			int lineNumber = buffer.getInt();
			trace[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
		}
		setStackTrace(trace);
		
		if ((fields & 1) == 1) {
			try {
				// The cause is read through the shared factory, so each nested cause is rebuilt as
				// whatever type that factory returns.
				initCause(deserialize(buffer));
			} catch (IllegalStateException e) {
				throw new IllegalStateException("Could not init cause of "+ getClass(), e);
			}
		}
		
		// The prefix counts itself, so size-4 bytes of custom data follow. While subclasses read,
		// the limit is narrowed to the block; afterwards the position is set to the block end and
		// the old limit restored, so a reader that stops early cannot misalign the data that
		// follows.
		int pos = buffer.position(), limit = buffer.limit();
		int size = buffer.getInt();
		buffer.limit(pos+size);
		skipCustomData(buffer, size-4);
		assert buffer.position() ==  pos + size;
		buffer.position(pos+size);
		buffer.limit(limit);
	}

	public static SerializableException deserialize(ByteBuffer buffer) {
		return factory.readPacket(buffer);
	}
	
	
	/**
	 * Transient means interrupts, closed channels, ThreadDeath, the listed IO, checksum and
	 * timeout exceptions, or a message containing one of the listed phrases. If the message is
	 * null, the cause is checked instead: a wrapper with a null message around a TimeoutException
	 * counts as transient. A non-null message that matches nothing ends the search.
	 */
	private static boolean isTransient(Throwable e) {
		if (e == null) {
			return false;
		}
		String message = e.getMessage();
		if (e instanceof InterruptedException) {
			return true;
		}
		// e.g. when interrupted, closed channel etc
		if (e instanceof ClosedByInterruptException) {
			return true;
		}
		if (e instanceof ClosedChannelException) {
			return true;
		}
		if (e instanceof ThreadDeath) {
			return true;
		}
		if (e instanceof RetryableIOException) {
			return true;
		}
		if (e instanceof InvalidChecksumException) {
			return true;
		}
		if (e instanceof ChainedIOException) {
			return true;
		}
		if (e instanceof TimeoutException) {
			return true;
		}
		
		if (message != null) {
			if (message.contains("DbState.CLOSED") || message.contains("non-open Environment") || message.contains("Lock expired") || message.contains("A transaction was not supplied when opening")) {
				return true;
			}
			
		} else {
			if (e != e.getCause()) {
				return isTransient(e.getCause());
			}
		}
		return false;
	}
}
