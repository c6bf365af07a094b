/*
 * Part of the replacement for the program's server (see LoopbackServer): the HTTP download of
 * stored contents that the program's BlockDownloader uses (the host:port of its httpDownloadHost
 * setting). GET /enccontents/<key>, where key is the content record (Content2, as the program
 * writes it) in URL-safe Base64, answers the encrypted bytes the block services keep under the
 * content's key (BlockStore.contentBytes); a Range header "bytes=a-b" gets those bytes (206), an
 * unknown content 404. Plain JDK HTTP server on 127.0.0.1, port from lanladex.standin.httpport.
 */
package com.lanladex.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.ui.Content2;

public class ContentHttpServer {

	private static final Logger log = LoggerFactory.getLogger(ContentHttpServer.class);
	private static final String PREFIX = "/enccontents/";
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final BlockStore blocks;
	private final HttpServer http;

	ContentHttpServer(BlockStore blocks, int port) throws IOException {
		this.blocks = blocks;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(PREFIX, this::serve);
		http.start();
		log.info("content downloads on http://{}", getAddress());
	}

	/** host:port, as the program's httpDownloadHost names it. */
	public String getAddress() {
		InetSocketAddress a = http.getAddress();
		return a.getAddress().getHostAddress() + ":" + a.getPort();
	}

	void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				send(exchange, 405, new byte[0], 0, 0);
				return;
			}
			byte[] data;
			try {
				String path = exchange.getRequestURI().getRawPath().substring(PREFIX.length());
				Content2 content = Content2.fromBuffer(ByteBuffer.wrap(Base64.getUrlDecoder().decode(path)));
				data = blocks.contentBytes(content.getKey());
			} catch (RuntimeException e) {
				log.info("not a content: {}", exchange.getRequestURI(), e);
				data = null;
			}
			if (data == null) {
				send(exchange, 404, new byte[0], 0, 0);
				return;
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range == null) {
				send(exchange, 200, data, 0, data.length);
				return;
			}
			Matcher m = RANGE.matcher(range.trim());
			long from;
			long to;
			if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
				if (m.group(1).isEmpty()) {
					from = Math.max(0, data.length - Long.parseLong(m.group(2)));
					to = data.length - 1;
				} else {
					from = Long.parseLong(m.group(1));
					to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
				}
			} else {
				from = -1;
				to = -1;
			}
			if (from < 0 || from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(exchange, 416, new byte[0], 0, 0);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			send(exchange, 206, data, (int) from, (int) (to - from + 1));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] data, int offset, int length) throws IOException {
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		if (length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data, offset, length);
			}
		}
	}
}
