/*
 * Acts as the data proxy's receiver and forwarder and passes every byte array it gets to the
 * connection handler's receive path. Its only state is the last-activity timestamp, which refresh
 * advances and isEmpty checks.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each refresh marks the connection as alive.
 * If no refresh happens for 30 seconds, the connection is considered idle (empty).
 */
public class IdleTimeoutHandler implements Settings, DataProxyReceiver,
		DataProxyForwarder {

    private static final Logger log = LoggerFactory.getLogger(IdleTimeoutHandler.class);	
	
	private long lastActive;
	private final ConnectionHandler sink;
	
	public IdleTimeoutHandler(ConnectionHandler sink) {
		this.sink = sink;

	}

	public Handle refresh(RequestHandle handle, short handleId) {
		lastActive = Clock.now();		
		return null;
	}

	public boolean isEmpty() {
		if(Clock.now() - lastActive > 30*1000) {
			return true;
		} else {
			return false;
		}
	}

	public Handle newHandle(short id) {
		return new Handle(this, id);
	}

	public Handle[] getHandles() {
		// Returns a single handle with id 0.
		return new Handle[]{ newHandle((short)0) };
	}

	public int getLimit() {
		return -1;
	}

	public void forward(SocketEndpoint m, byte[] bs) {
		sink.receiveRaw(m, bs);
	}

	public void onData(SocketEndpoint m, byte[] bs) {
		sink.receiveRaw(m, bs);		
	}

	public void onIoError(IOException e) {
		// Setting the timestamp to -30000 makes isEmpty true at once, because now + 30000 exceeds
		// 30000 for any positive clock value.
		lastActive = -30000L;
	}

	public void onError(RemoteError ho) {
		log.error("", ho);
	}

}
