/*
 * Reads length-prefixed frames from a channel piece by piece, alternating between a 4-byte header
 * and the content it announces. A negative length marks the content as a Java-serialized
 * RemoteError; other content is decoded by the connection, and either result goes to
 * dispatchReply. One buffer is reused and replaced only for frames larger than its capacity.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ScatteringByteChannel;

public class MessageReader  {
	
	/** The classes RemoteError.toBytes writes into a serialized frame; any other is refused unread. */
	private static final ObjectInputFilter REMOTE_ERROR_CLASSES = ObjectInputFilter.Config.createFilter(RemoteError.class.getName()
			+ ";java.lang.RuntimeException;java.lang.Exception;java.lang.Throwable;java.lang.StackTraceElement;java.util.Collections$EmptyList;!*");

	private final Connection2 connection;
	
	private boolean flagged;
	private ByteBuffer buffer;
	private boolean readingHeader;

	public MessageReader(Connection2 connection){
		this.connection = connection;
		this.buffer = ByteBuffer.allocate(getHeaderSize());
		this.readingHeader = true;
		this.flagged = false;
	}
	
	protected int getHeaderSize() {
		return 4;
	}

	public boolean hasPending() {
		return connection.hasPending();
	}
	
	/**
	 * Each call does at most one channel read, so a frame can take many calls; partial data stays
	 * in the buffer until it is full. End of stream raises ClosedChannelException.
	 */
	public void readFrom(ScatteringByteChannel channel) throws IOException {
		if (buffer.hasRemaining()) {
			final int read = channel.read(buffer);
			if (read == -1) {
				throw new ClosedChannelException();
			}
			if (Connection2.stats != null) {
				Connection2.stats.grant(read);
			}
		}
		if (!buffer.hasRemaining()) {
			buffer.flip();
			if (readingHeader) {
				int contentLength = parseLength(buffer);
				// Only a larger frame gets a new buffer, whose limit already equals its size;
				// otherwise the old buffer is cleared and limited to the content length.
				if (buffer.capacity() < contentLength) {
					try {
						buffer = ByteBuffer.allocate(contentLength);
					} catch (OutOfMemoryError e) {
						throw (IOException) new IOException("Invalid data received: " + Formatter.bufferToHex(buffer)).initCause(e);
					}
				}
				else {
					if (contentLength < 0) {
						throw new IOException("Invalid data received: " + Formatter.bufferToHex(buffer));
					}
					buffer.clear();
					buffer.limit(contentLength);
				}
			}
			else {
				dispatch(buffer, flagged);
				buffer.clear();
				buffer.limit(getHeaderSize());
			}

			readingHeader = !readingHeader;
		}
	}
	
	/**
	 * A negative length flags serialized content and is negated, so -50 gives a 50-byte
	 * RemoteError frame. Lengths above 100,000,000 are rejected with an IOException.
	 */
	protected int parseLength(ByteBuffer header) throws IOException {
		assert (header.remaining() == 4);
		int contentLength = header.getInt();
		flagged = contentLength < 0;
		if (flagged) {
			contentLength = -contentLength;
		}
		if (contentLength > 100000000) {
			throw new IOException();
		}
		return contentLength;
	}
	
	protected final void dispatch(ByteBuffer content, boolean serialized) {
		if (serialized) {
			dispatchObject(readRemoteError(content));
		} else {
			dispatchPlain(content);
		}
	}

	protected void dispatchPlain(ByteBuffer content) {
		// The id passed is -1; dispatchReply then routes by the id inside the decoded reply.
		Reply r = connection.decode(content, (short) -1);
		connection.dispatchReply(r,null);
	}

	private void dispatchObject(RemoteError o) {
		connection.dispatchReply(null, o);
	}
	
	/**
	 * Any failure, including a class refused by the filter, becomes a RemoteError wrapping that
	 * exception instead of being thrown.
	 */
	protected RemoteError readRemoteError(ByteBuffer content) {
		byte bytes[] = new byte[content.remaining()];
		content.get(bytes);
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			in.setObjectInputFilter(REMOTE_ERROR_CLASSES);
			return (RemoteError) in.readObject();
		} catch (Exception e) {
			return new RemoteError(e);
		}
	}
	
}
