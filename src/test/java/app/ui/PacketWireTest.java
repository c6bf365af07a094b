package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/** Packets and remote errors written by the client are read back as they were sent. */
public class PacketWireTest {

	/** A search request long enough that the reader must grow its buffer to take the body in. */
	private static final SearchRequest REQUEST = new SearchRequest(null, "x".repeat(300), (byte) 3, 5, 9, null, true);

	/** The wire bytes the writer produces for REQUEST as sequence 4711. */
	private static byte[] written() {
		ChannelRunner idle = new ChannelRunner() {
			public void startRunner(ChannelHandler handler) {}
			public void wakeUp(ChannelHandler handler) {}
		};
		PacketWriter writer = new PacketWriter(new Session(new PortConstants(), "wire", false, idle));
		writer.enqueue(new DispatchJob(REQUEST, null, (short) 4711));
		ByteBuffer out = writer.getBuffer();
		return Arrays.copyOfRange(out.array(), out.position(), out.limit());
	}

	/** Sends a keep-alive and then the bytes over a local socket; returns {header, body}. */
	private static Object[] readBack(byte[] wire) throws Exception {
		Object[] got = new Object[2];
		PacketReader reader = new PacketReader(new PacketListener() {
			public boolean wantsWrite() { return false; }
			public void onPacket(PacketHeader header, ByteBuffer body, SocketAddress source) {
				got[0] = header;
				got[1] = Arrays.copyOfRange(body.array(), body.position(), body.limit());
			}
		});
		try (ServerSocketChannel server = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
				SocketChannel client = SocketChannel.open(server.getLocalAddress());
				SocketChannel peer = server.accept()) {
			client.write(ByteBuffer.wrap(new byte[] { -3 }));
			client.write(ByteBuffer.wrap(wire));
			client.shutdownOutput();
			for (int i = 0; got[0] == null && i < 50; i++) {
				reader.read(peer);
			}
		}
		return got;
	}

	@Test
	public void aPacketIsReadBackWithItsSequenceKindAndBody() throws Exception {
		ByteBuffer expected = ByteBuffer.allocate(1024);
		REQUEST.toBytes(expected);
		Object[] got = readBack(written());
		PacketHeader header = (PacketHeader) got[0];
		assertEquals(4711, header.getSeqNum());
		assertEquals(2, header.getKind());
		assertFalse("no reply listener, so no reply flag", header.isControl());
		assertArrayEquals(Arrays.copyOf(expected.array(), expected.position()), (byte[]) got[1]);
	}

	@Test(expected = InvalidChecksumException.class)
	public void aCorruptedBodyByteIsRefused() throws Exception {
		byte[] wire = written();
		wire[wire.length - 7] ^= 0x20;
		readBack(wire);
	}

	@Test
	public void aRemoteErrorKeepsTypeMessageAndRetryableFlag() {
		PacketFactory5.register();
		SerializableException sent = new SerializableException("server busy \u00e9", true, new ElementNeverExistedException());
		ByteBuffer wire = ByteBuffer.allocate(64 * 1024);
		sent.toBytes(wire);
		wire.flip();
		SerializableException got = SerializableException.deserialize(wire);
		assertFalse("the reader consumed all the writer wrote", wire.hasRemaining());
		assertEquals(-1, got.getType());
		assertEquals("server busy \u00e9", got.getMessage());
		assertTrue(got.isRetryable());
		SerializableException cause = (SerializableException) got.getCause();
		assertEquals(1801, cause.getType());
		assertFalse(cause.isRetryable());
	}

	@Test
	public void aSerializedFrameReadsBackARemoteErrorAndNoOtherClass() throws Exception {
		MessageReader reader = new MessageReader(null);
		RemoteError sent = new RemoteError(new IOException("disk full"));
		sent.requestId = 12;
		ByteBuffer wire = ByteBuffer.allocate(64 * 1024);
		sent.toBytes(wire);
		wire.flip();
		RemoteError got = reader.readRemoteError(wire);
		assertEquals(sent.getMessage(), got.getMessage());
		assertEquals(12, got.requestId);
		ByteArrayOutputStream other = new ByteArrayOutputStream();
		new ObjectOutputStream(other).writeObject(new Date(0));
		got = reader.readRemoteError(ByteBuffer.wrap(other.toByteArray()));
		assertTrue(got.getMessage(), got.getMessage().contains("REJECTED"));
	}
}
