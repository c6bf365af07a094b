/*
 * Holds the node's current connection handler and hands it to the transport's onOnline every time
 * it is set, including null. The settings constructor builds a fixed type-0 reply at the
 * configured bind address and local port. The address check and isConnected both treat a null
 * handler as not connected.
 */
package app.ui;

import java.net.UnknownHostException;

public class ConnectionHandle
	{
	private final NetworkNode transport;
	private FieldCodec connection;

	/**
	 * Creates a handle connected at the configured bind address and local port.
	 */
	public ConnectionHandle(NetworkNode transport, TransferSettings settings) throws UnknownHostException
		{
		this(transport, new MediationReply(new Endpoint(settings.getBindAddress(), settings.getLocalPort()), (byte) 0));
		}
	
	public ConnectionHandle(NetworkNode transport)
		{
		// The cast picks the private constructor, which still calls onOnline with null.
		this(transport, (ReplyHandler2) null);
		}
	
	private ConnectionHandle(NetworkNode transport, ReplyHandler2 connection)
		{
		this.connection = connection;
		this.transport = transport;
		// The transport is told at construction, so it always learns the initial handler.
		transport.onOnline(connection);
		}
	
	public FieldCodec getConnection()
		{
		return connection;
		}
	
	/**
	 * False when there is no handler; otherwise compares the handler owner's address with that.
	 */
	public boolean matchesAddress(Endpoint that)
		{
		if(connection == null || !connection.getOwner().sameAddress(that))
			return false;

		return true;
		}
	
	public PingManager getPingManager()
		{
		return transport.getRouting();
		}

	public void setConnection(FieldCodec connection)
		{
		this.connection = connection;
		transport.onOnline(connection);
		}

	public boolean isConnected()
		{
		if(connection == null)
			return false;
		return true;
		}
	}
