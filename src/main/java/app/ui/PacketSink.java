/*
 * Receives messages delivered from a sender and accepts envelopes for queueing.
 */
package app.ui;

public interface PacketSink {
	
	void deliver(Address sender, Message packet, boolean sockMsg);
	void deliver(Address sender, Message packet);

	void enqueue(Envelope4 msg);

}
