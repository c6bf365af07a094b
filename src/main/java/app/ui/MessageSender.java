/*
 * Sends a message either through the server session's relay or directly through its own connection
 * handler.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class MessageSender  {

	private final ServerSession connector;
	private final StorageQuota settings;
	private ConnectionHandler handler;
	
	
	
	public MessageSender(ServerSession connector, StorageQuota settings, IApplicationInfo deviceInfo) {
		this.settings = settings;
		this.connector = connector;
		this.handler = new ConnectionHandler(connector.getDispatcher(), connector.getLink(), new ServerAddressStore(deviceInfo));
	}

	public void send(Address target, ConnectionCallback callback, Message o, boolean relaySend) throws NotConnectedException {
		
		// The relay is used only when it is requested, the session is online and the quota is not
		// shared; otherwise the direct path is used.
		if(relaySend && connector.isOnline() && !settings.isShared()) {
			connector.send(target, o, true);
		} else {
			// isReady creates the handler's proxy on the first call. The callback sees the handler
			// before delivery; a handler that is not ready throws instead.
			if(handler.isReady()) {
				if(callback != null) {
					callback.onConnected(handler);
				}
				handler.deliver(target, o);
			} else {
				throw new NotConnectedException();
			}
		}
	}
}
