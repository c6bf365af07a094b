package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServer {

	private static final Logger log = LoggerFactory.getLogger(HttpServer.class);

	static final SimpleDateFormat dateFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	private final Thread serverThread;
	final ServerSocket socket;

	/** whether or not the server is flagged as secure */
	private final boolean secure;
	
	public HttpServer( int port, InetAddress inetAddress, boolean secure) throws IOException {
		this.secure = secure;
		this.socket = new ServerSocket(port, 0, inetAddress);
		
		// create server thread
		serverThread = new Thread(new AcceptLoop(this), "Status Http Server");
		// set to daemon
		serverThread.setDaemon(true);
		// start thread
		serverThread.start();

	}

	public boolean isSecure() {
		return secure;
	}

	/**
	 * override this to customize the server.<p>
	 * 
	 * (By default, this logs the request and answers with 404 Not Found.)
	 * 
	 * @param uri
	 *            Percent-decoded URI without parameters, for example "/index.cgi"
	 * @param method
	 *            "GET", "POST" etc.
	 * @param parms
	 *            Parsed, percent decoded parameters from URI and, in case of POST, data.
	 * @param header
	 *            Header entries, percent decoded
	 * @return HTTP response, see class HttpResponse for details
	 */
	public HttpResponse handle(String uri, String method, Properties header, Properties parms) {
		log.info("{} '{}' ", method, uri);

		for (Enumeration e = header.propertyNames(); e.hasMoreElements();) {
			String value = (String) e.nextElement();
			log.debug("  HDR: '{}' = '{}'", value, header.getProperty(value));
		}
		for (Enumeration e = parms.propertyNames(); e.hasMoreElements();) {
			String value = (String) e.nextElement();
			log.debug("  PRM: '{}' = '{}'", value, parms.getProperty(value));
		}

		return new HttpResponse("404 Not Found", "text/plain", "Not Found");
	}

	/**
	 * Checks if the web server thread is running.
	 *
	 * @return TRUE if running
	 */
	public boolean isRunning() {
		return serverThread.isAlive();
	}

	/**
	 * Stops the web server.
	 *
	 * @return thread
	 */
	public Thread stop() {
		try {
			this.socket.close();
		} catch (IOException e) {
		}
		return serverThread;
	}

}
