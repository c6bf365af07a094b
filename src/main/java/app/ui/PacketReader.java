package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Maintains a packet in the format of:
 * <p/>
 * <p/>
 * <PACKET HEADER><BODY>
 * <p/>
 * <p/>
 * This class assembles it from the wire, which may be split over several
 * partial reads, and passes each complete packet to the listener.
 */
public class PacketReader {

	private PacketListener listener;

	/**
	 * Buffer that receives partial read.
	 */
	private ByteBuffer buffer;

	private Key2 codec;
	private PacketHeader header;

	private boolean awaitingMarker;

	private static long totalBytes = 0;
	private static long nextBackoff = 100;

	private static FlowListener stats;

	private long lastActivity = Clock.now();

    public PacketReader(PacketListener listener) {
		this.listener = listener;
    awaitingMarker = true;
		buffer = ByteBuffer.allocate(100);
		resizeBuffer(1);
	}

	public static void setStats(FlowListener lstr) {
		PacketReader.stats = lstr;
	}

	public boolean wantsWrite() {
		return listener.wantsWrite();
	}

	/**
	 * Read a chunk of data from the specified socket.  The data is buffered
	 * until the header indicates a full packet can be constructed and dispatched.
	 * Returns the number of bytes read.
	 *
	 * @throws java.io.IOException
	 */
	public int read(SocketChannel src) throws IOException {
		int read = 0;
		if (buffer.hasRemaining()) {
			read = src.read(buffer);
			if (read == -1) {
				throw new IOException("Got EOF from " + src.socket().toString() + ", buf: " + Codec2.dumpPrefix(buffer, 100));
			} else if (read > 0) {
				lastActivity = Clock.now();
			}
			countBytes(read);
		}
		process(src);
		return read;
	}

	private void process(SocketChannel src) throws InvalidChecksumException {
		if (!buffer.hasRemaining()) {
			if (header != null && buffer.position() < header.getLength()) {
				growBuffer(header.getLength());
				return;
			}
			buffer.flip();
      if (awaitingMarker) {
        byte marker = buffer.get();
        // -3 marks a keep-alive
        if (marker == -3) {
          resizeBuffer(1);
        } else {
          resizeBuffer(17);
          buffer.put(marker);
          awaitingMarker = false;
        }
      } else if (header == null) {
        header = new PacketHeader(buffer);
        resizeBuffer(Math.min(header.getLength(), buffer.capacity()));
      } else {
        header.verifyChecksum(buffer);
        if (header.isCompressed()) {
          ByteBuffer decompressed  = codec.decryptToBuffer(buffer, new int[] {header.getSeqNum()});
          listener.onPacket(header, decompressed, src.socket().getRemoteSocketAddress());
        } else {
          listener.onPacket(header, buffer, src.socket().getRemoteSocketAddress());
        }
        header = null;
        resizeBuffer(1);
        awaitingMarker = true;
      }
		}
	}

	private void resizeBuffer(int length) {
		if (buffer.capacity() < length) {
			buffer = ByteBuffer.allocate(length);
		} else {
			buffer.clear();
			buffer.limit(length);
		}
	}

	private void growBuffer(int length) {
		int capacity = (int) Math.min((long) length, (long) buffer.capacity() * 2);
		ByteBuffer grown = ByteBuffer.allocate(capacity);
		buffer.flip();
		grown.put(buffer);
		buffer = grown;
	}

	private void countBytes(int read) {
		totalBytes += read;
		if (stats != null) {
			stats.grant(read);
		}
		if (totalBytes > nextBackoff) {
			nextBackoff *= 2;
		}
	}

	public void setCodec(Key2 key) {
		assert codec == null || codec.equals(key);
		codec = key;
	}

	public long getLastActivity() {
		return lastActivity;
	}
}
