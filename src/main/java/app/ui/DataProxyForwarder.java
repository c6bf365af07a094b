package app.ui;

/**
 * Takes the bytes that the data proxy relays from another node.
 */
public interface DataProxyForwarder {
	void forward(SocketEndpoint source, byte[] data);
}
