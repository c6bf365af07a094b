package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers one connection of the HttpServer on its own daemon thread: reads the request line,
 * the headers and, for a POST form, the body; hands the decoded path, method, headers and
 * parameters to HttpServer.handle; writes the response and closes the connection.
 */
class RequestHandler3 implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(RequestHandler3.class);

	/** Longest POST body read into the parameters. */
	private static final int MAX_BODY = 64 * 1024;

	private final HttpServer server;

	private final Socket socket;

	RequestHandler3(HttpServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
		Thread t = new Thread(this, "Status Http Request");
		t.setDaemon(true);
		t.start();
	}

	public void run() {
		try {
			InputStream in = socket.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
			String requestLine = reader.readLine();
			if (requestLine == null) {
				return;
			}
			StringTokenizer st = new StringTokenizer(requestLine);
			if (!st.hasMoreTokens()) {
				sendError("400 Bad Request", "Syntax error");
				return;
			}
			String method = st.nextToken();
			if (!st.hasMoreTokens()) {
				sendError("400 Bad Request", "Missing URI");
				return;
			}
			String uri = st.nextToken();
			Properties parms = new Properties();
			int query = uri.indexOf('?');
			if (query >= 0) {
				decodeParms(uri.substring(query + 1), parms);
				uri = decode(uri.substring(0, query));
			} else {
				uri = decode(uri);
			}

			Properties header = new Properties();
			String line;
			while ((line = reader.readLine()) != null && line.trim().length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					header.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}

			if ("POST".equalsIgnoreCase(method)) {
				int length = 0;
				try {
					length = Integer.parseInt(header.getProperty("content-length", "0"));
				} catch (NumberFormatException e) {
					length = 0;
				}
				length = Math.min(Math.max(length, 0), MAX_BODY);
				char[] body = new char[length];
				int read = 0;
				while (read < length) {
					int n = reader.read(body, read, length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				decodeParms(new String(body, 0, read), parms);
			}

			HttpResponse response = server.handle(uri, method, header, parms);
			if (response == null) {
				sendError("500 Internal Server Error", "No response");
			} else {
				sendResponse(response);
			}
		} catch (IOException e) {
			log.debug("Status request failed", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}

	private static void decodeParms(String parms, Properties p) throws UnsupportedEncodingException {
		StringTokenizer st = new StringTokenizer(parms, "&");
		while (st.hasMoreTokens()) {
			String e = st.nextToken();
			int sep = e.indexOf('=');
			if (sep >= 0) {
				p.put(decode(e.substring(0, sep)).trim(), decode(e.substring(sep + 1)));
			}
		}
	}

	private void sendError(String status, String message) throws IOException {
		sendResponse(new HttpResponse(status, "text/plain", message));
	}

	private void sendResponse(HttpResponse response) throws IOException {
		OutputStream out = socket.getOutputStream();
		PrintWriter pw = new PrintWriter(new java.io.OutputStreamWriter(out, StandardCharsets.ISO_8859_1));
		pw.print("HTTP/1.0 " + response.status + " \r\n");
		if (response.mimeType != null) {
			pw.print("Content-Type: " + response.mimeType + "\r\n");
		}
		if (response.headers.getProperty("Date") == null) {
			String date;
			synchronized (HttpServer.dateFormat) {
				date = HttpServer.dateFormat.format(new Date());
			}
			pw.print("Date: " + date + "\r\n");
		}
		for (Enumeration e = response.headers.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			pw.print(key + ": " + response.headers.getProperty(key) + "\r\n");
		}
		pw.print("\r\n");
		pw.flush();
		if (response.body != null) {
			byte[] buf = new byte[2048];
			int n;
			try {
				while ((n = response.body.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				response.body.close();
			}
		}
		out.flush();
	}
}
