/*
 * Callback that PingManager invokes with a ping request and its send target, just before sending
 * the answer or the forwarded request.
 */
package app.ui;

public interface OutgoingPacketListener
	{
	void onOutgoingPacket(Endpoint target, PingRequest pi);
	}
