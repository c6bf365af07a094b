package app.ui;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes queued dispatch jobs into packets and writes them to a socket
 * channel.
 */
public class PacketWriter {

  private final static Logger log = LoggerFactory.getLogger(PacketWriter.class);

  /**
   * Last time output was generated for this connection.
   */
  private long lastSent = Clock.now();

  private BufferedWriter encoder;

  private LinkedList queue;
  private ByteBuffer buffer;

  /**
   * Number of sent jobs that still await acknowledgement.
   */
  private long pending;

  private Session transport;

  public PacketWriter(Session connection) {
    this.transport = connection;
    pending = 0;
    queue = new LinkedList();
    buffer = ByteBuffer.allocate(1400);
    buffer.limit(0);
  }

  /**
   * If this connection has data queued up in it.
   */
	public boolean hasQueued() {
		if (!queue.isEmpty() || buffer.hasRemaining()) {
			return true;
		}
		return false;
	}

	/**
	 * Whether or not we have data remaining to write to the socket.
	 */
	public boolean hasWork() {
		if (hasQueued() || isIdle()) {
			return true;
		}
		return false;
	}

	public boolean isIdle() {
		if (!buffer.hasRemaining() && Clock.now() - lastSent > 20000) {
			return true;
		}
		return false;
	}

	/**
	 * Moves queued jobs into the buffer, or writes a keep-alive when the
	 * connection has been idle.
	 */
	private final void fillBuffer() {
		while (!buffer.hasRemaining() || buffer.limit() < 1400) {
			DispatchJob job = pollQueue();
			if (job != null) {
				writePacket(job);

				if (job.getListener() != null) {
					pending++;
				}
			} else {
				// Send heartbeats to test the connection
				if (isIdle()) {
					writeKeepAlive();
				}
				break;
			}
		}
	}

	public void writeKeepAlive() {
		assert buffer.remaining() == 0;
		buffer.compact();
		// Keep-alive marker
		buffer.put((byte) -3);
		buffer.limit(buffer.position());

		buffer.position(0);
	}

	/**
	 * Takes the next queued job, if any.
	 */
	private DispatchJob pollQueue() {
		DispatchJob util;
		synchronized (transport) {
			util = (DispatchJob) queue.poll();
		}
		return util;
	}

	private void writePacket(DispatchJob dispatcher) {
		Request2 body = dispatcher.getMessage();
		boolean keyed = body.isLegacy();
		if (keyed) {
			writeKeyPacket();
		}
		buffer.compact();
		dispatcher.markSent();
		// Reserve space for prefix
		int offset = buffer.position();

		writeBody(encode(body, dispatcher.getSequence(), keyed));

		PacketHeader header = new PacketHeader(body, dispatcher.getSequence(),
			dispatcher.getListener() != null, body.isDeferred(), keyed, buffer);
		buffer.position(offset);
		header.toBytes(buffer);
		buffer.position(0);

		if (header.getLength() > 1000000000) {
			log.warn("Large ping encountered, size: " + header.getLength() + ", ping: " + header.getKind());
		}
	}

	private void writeKeyPacket() {
		if (encoder == null) {
			encoder = new BufferedWriter(Key2.newInstance());
		}
		ProtocolRequest request = transport.readRequest(encoder.getSink());
		if (request != null) {
			writePacket(new DispatchJob(request, null, (short) 0));
		}
	}

	/**
	 * Passes the body through the encoder when the packet is keyed.
	 */
	private ByteWritable encode(ByteWritable body, short seqnum, boolean keyed) {
		if (keyed) {
			assert encoder != null;
			encoder.fill(body, seqnum);
			return encoder;
		}
		return body;
	}

	public void enqueue(DispatchJob job) {
		synchronized (transport) {
			queue.add(job);
		}
	}

	/**
	 * Create a buffer that contains our serialized dispatch message, possibly
	 * compressed and/or encrypted.
	 */
	private void writeBody(ByteWritable body) {
		int offset = buffer.position();

		while (true) {
			try {
				// Leave room for the header
				if (buffer.remaining() < 17) {
					buffer = growBuffer(buffer);
				}
				buffer.position(offset + 17);

				body.toBytes(buffer);

				buffer.limit(buffer.position());
				buffer.position(offset + 17);
				break;
			} catch (BufferOverflowException boe) {
				buffer = growBuffer(buffer);
			}
		}
	}

	private ByteBuffer growBuffer(ByteBuffer buf) {
		ByteBuffer newBuf = ByteBuffer.allocate(buffer.capacity() > 500000 ? buffer
			.capacity() * 2 : buffer.capacity() * 4);
		int pos = buf.position();
		buf.position(0);
		newBuf.put(buf);
		newBuf.position(pos);
		return newBuf;
	}

	/**
	 * Returns the buffer of serialized and formatted dispatch jobs for writing
	 * via a socket channel.
	 */
	public ByteBuffer getBuffer() {
		fillBuffer();
		return buffer;
	}

	public void acknowledge() {
		pending--;
	}

	/**
	 * Updates last write time.
	 */
	public void touchSent() {
		lastSent = Clock.now();
	}

	/**
	 * Writes bytes to the socket.  If any bytes were written, the last write
	 * time is updated.
	 *
	 * @throws java.io.IOException
	 */
	public int write(SocketChannel channel) throws IOException {
		int sent = 0;
		if ((sent = channel.write(getBuffer())) != 0) {
			touchSent();
		}
		return sent;
	}
}
