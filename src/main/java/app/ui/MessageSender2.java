/*
 * Sends a buffer to an address through a given packet sink.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface MessageSender2
{
	void send(PacketSink sink, Address address, ByteBuffer buf);
}
