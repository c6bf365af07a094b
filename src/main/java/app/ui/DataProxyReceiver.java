package app.ui;

import java.io.IOException;

/**
 * Hears what happens on a data proxy link: relayed bytes, and local or remote failures.
 */
public interface DataProxyReceiver {
	void onData(SocketEndpoint source, byte[] data);

	void onIoError(IOException e);

	void onError(RemoteError error);
}
