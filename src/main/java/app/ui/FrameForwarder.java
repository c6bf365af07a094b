/*
 * Wraps an Envelope4 frame and passes every property and the serialization through to it. sendTo
 * does not use the datagram channel: it skips the first byte of the buffer, copies the rest, and
 * hands it to the connection's sendRaw, addressed to the endpoint's IP bytes and port.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class FrameForwarder implements Envelope4 {

	private ConnectionHandler connection;
	private Envelope4 frame;

	public FrameForwarder(ConnectionHandler connection, Envelope4 frame) {
		this.connection = connection;
		this.frame = frame;
	}

	@Override
	public Address getDestination() {

		return frame.getDestination();
	}

	@Override
	public int getPriority() {
		return frame.getPriority();
	}

	@Override
	public long getTime() {
		return frame.getTime();
	}

	@Override
	public boolean hasMessage() {
		return frame.hasMessage();
	}

	@Override
	public boolean getFlag() {
		return frame.getFlag();
	}

	@Override
	public boolean isSendable() {
		return frame.isSendable();
	}

	@Override
	public boolean isReady() {
		return frame.isReady();
	}

	@Override
	public int sendTo(DatagramChannel dch, ByteBuffer buffer, Endpoint m) {
		// The length is taken before the skip, so the caller sees the whole buffer as consumed:
		// 101 bytes remaining reports 101, though 100 are sent.
		int length = buffer.remaining();
		// Only the bytes after the first one are relayed.
		buffer.position(buffer.position() + 1);
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		// The DatagramChannel argument is not used here.
		connection.sendRaw(new SocketEndpoint(new HostAddress(ByteBuffer.wrap(m.getIpBytes())), m.getPort()), data);
		return length;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		frame.toBytes(buffer);
	}

}
