package app.ui;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * Listener for receiving packets.
 */
public interface PacketListener {

	/**
	 * Whether a write is wanted on the connection.
	 */
	boolean wantsWrite();

	/**
	 * Process a packet.
	 */
	void onPacket(PacketHeader header, ByteBuffer buffer, SocketAddress source);
}
