/*
 * Accepts connections forever, one new handler per socket; any accept IOException, as when stop()
 * closes the socket, ends the thread.
 */
package app.ui;

import java.io.IOException;

class AcceptLoop implements Runnable {

	final HttpServer server;

	AcceptLoop(HttpServer server) {
		this.server = server;
	}

	public void run() {

		try {
			while (true) {
				new RequestHandler3(server, this.server.socket.accept());
			}
		} catch (IOException ioe) {
		}
	}
}
