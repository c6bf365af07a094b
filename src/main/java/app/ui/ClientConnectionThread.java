/*
 * Serves one accepted client on its own thread through the server's handleConnection and always
 * closes the socket afterwards. Interrupted I/O ends it quietly; other I/O errors are logged as
 * warnings.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

class ClientConnectionThread extends Thread {
	final BackupStatusServer	owner;
	private final Socket socket;

	ClientConnectionThread( BackupStatusServer owner, Socket socket) {
		super("TcpMultiServerThread");
		this.owner = owner;
		this.socket = socket;
	}

	@Override
	public void run() {
		try {
			try {
				owner.handleConnection( socket );
			} finally {
				socket.close();
			}
		}
		catch (InterruptedIOException e) {
		} catch (IOException e) {
			BackupStatusServer.log.warn("Connection " + socket + " closed unexpectedly", e);
		}
	}
}
