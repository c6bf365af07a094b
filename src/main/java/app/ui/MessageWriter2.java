/*
 * Writes a buffer for an address through a given packet sink.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface MessageWriter2 {
	void write(PacketSink sink, Address address, ByteBuffer buf);
}
