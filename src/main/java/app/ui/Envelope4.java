/*
 * Contract for a queued outgoing item: priority and creation time, readiness checks, one-shot
 * serialization and the datagram send.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public interface Envelope4
{
	int getPriority();
	
	long getTime();

	boolean hasMessage();

	Address getDestination();

	void toBytes(ByteBuffer dst);

	boolean getFlag();

	boolean isReady();

	boolean isSendable();

	int sendTo(DatagramChannel socket, ByteBuffer buf, Endpoint endpoint) throws IOException;
}
