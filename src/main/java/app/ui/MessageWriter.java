/*
 * Turns queued requests into framed bytes and writes them to a socket channel, one step per
 * writeTo call: either flush the current buffer, or take the next request and serialize it. The
 * queue and lock are shared with the connection that fills them.
 */
package app.ui;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Queue;

public class MessageWriter  {
	
	private final Queue queue;
	private final Object lock;
	private ByteBuffer buffer;
	private final BufferSerializer2 serializer;

	public MessageWriter(Object lock, Queue queue, BufferSerializer2 serializer) {
		this.queue = queue;
		this.lock = lock;
		this.serializer = serializer;
		this.resizeBuffer(100);
	}

	public boolean hasData() {
		if (queue.isEmpty() &&  !buffer.hasRemaining()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Needs hasData to be true: with an empty buffer it removes from the queue, and removing from
	 * an empty queue throws.
	 */
	public final void writeTo(SocketChannel channel) throws IOException {
		assert (hasData());
		if (buffer.hasRemaining()) {
			flushBuffer(channel);
		} else {
			pollNext();
		}
	}
	
	 private final void pollNext() {
	      Request2 request;
	      synchronized(this.lock) {
	         request = (Request2)this.queue.remove();
	      }
	      this.serializeWithRetry(request);
	 }
	
	private void flushBuffer(SocketChannel channel) throws IOException {
		 int n = channel.write(buffer);
	     if(Connection2.stats != null) {
	    	 Connection2.stats.consume(n);
	     }
	}
	
	protected void serializeInto(Request2 request, ByteBuffer buffer) {
		this.serializer.serializeInto(request, buffer);
		buffer.flip();
	}

	private void serializeWithRetry(Request2 request) {
		while(true) {
			try {
				this.buffer.clear();
				this.serializeInto(request, this.buffer);
				return;
			} catch (BufferOverflowException e) {
				int newSize = this.buffer.capacity();
				// Grows fourfold up to 52428800 bytes and twofold beyond that (100, 400, 1600,
				// ...); the request is then serialized again from the start.
				newSize = newSize > 52428800L ? newSize * 2 : newSize * 4;
				this.resizeBuffer(newSize);
			}
		}
	}

	/**
	 * Limit 0 marks the new buffer as holding nothing to send.
	 */
	private void resizeBuffer(int newSize) {
		this.buffer = ByteBuffer.allocate(newSize);
		this.buffer.limit(0);
	}
	
}
