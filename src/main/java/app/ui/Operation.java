/*
 * Callback run with a session's handler, connector, writer and reader.
 */
package app.ui;

public interface Operation {
	public void execute(ChannelHandler driver, ProxyConnector transport, PacketWriter writer, PacketReader reader)
			throws RetryableIOException, InterruptedException;
}
