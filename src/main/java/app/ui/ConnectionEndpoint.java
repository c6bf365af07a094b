/*
 * Packet sink that also queues envelopes and reports traffic counts.
 */
package app.ui;

public interface ConnectionEndpoint extends Provider2, PacketSink
	{
		void enqueue(Envelope4 envelope);

		NodeStats getStats();
		
		int getSentCount();
		int getReceivedCount();
		int getDroppedCount();
		
	}
