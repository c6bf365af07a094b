/*
 * Stand-in for the mail providers' sign-in services (OAuth 1.0a) and their address books, which
 * the program's contact import (GoogleContactSource, YahooContactSource) reaches when the settings
 * app.oauth.google.url / app.oauth.yahoo.url name this server. A plain stand-in on 127.0.0.1:
 * - a request token for each request (…RequestToken, get_request_token), remembering the
 *   program's callback;
 * - the sign-in page of the authorization address (…Authorize…, request_auth): a form for the
 *   account's name and password; a name and password that fit send the browser back to the
 *   callback with the token and a verifier, any other answer shows the form again with an error;
 * - an access token for a verified request token (…AccessToken, get_token);
 * - the address book of the signed-in account for any other address: a contacts feed with one
 *   gd:email element per address, or, for a json request, one email field per address.
 * The accounts are text files in its folder: NAME.txt, the password on the first line, then one
 * address a line. Nothing leaves the machine. Started with main (-Dlanladex.oauth.port,
 * -Dlanladex.oauth.data) or start().
 */
package com.lanladex.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OAuthStandin {

	private static final Logger log = LoggerFactory.getLogger(OAuthStandin.class);
	private static final Pattern PARAM = Pattern.compile("(oauth_[a-z_]+)=\"([^\"]*)\"");

	private final HttpServer http;
	private final File folder;
	private final SecureRandom random = new SecureRandom();
	/** Request token -> the program's callback. */
	private final Map<String, String> callbacks = new HashMap<>();
	/** Request token -> verifier, once an account signed in. */
	private final Map<String, String> verifiers = new HashMap<>();
	/** Request or access token -> the account that signed in. */
	private final Map<String, String> accounts = new HashMap<>();

	private OAuthStandin(int port, File folder) throws IOException {
		this.folder = folder;
		this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	/** Starts the stand-in on the port (0: a free one) with the accounts of the folder. */
	public static OAuthStandin start(int port, File folder) throws IOException {
		OAuthStandin standin = new OAuthStandin(port, folder);
		standin.http.start();
		log.info("OAuth stand-in on {}, accounts in {}", standin.getUrl(), folder);
		return standin;
	}

	/** Scheme, host and port, as the app.oauth.*.url settings take it. */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private String token() {
		byte[] bytes = new byte[12];
		random.nextBytes(bytes);
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) {
			b.append(String.format("%02x", x));
		}
		return b.toString();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			if (path.contains("RequestToken") || path.contains("get_request_token")) {
				String token = token();
				synchronized (this) {
					callbacks.put(token, params.get("oauth_callback"));
				}
				send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token()
						+ "&oauth_callback_confirmed=true");
			} else if (path.contains("Authorize") || path.contains("request_auth")) {
				send(exchange, 200, "text/html", signInPage(params.get("oauth_token"), null));
			} else if (path.equals("/signin")) {
				signIn(exchange, params);
			} else if (path.contains("AccessToken") || path.contains("get_token")) {
				String request = params.get("oauth_token");
				String account;
				synchronized (this) {
					String verifier = verifiers.get(request);
					account = verifier != null && verifier.equals(params.get("oauth_verifier")) ? accounts.get(request) : null;
				}
				if (account == null) {
					send(exchange, 401, "text/plain", "oauth_problem=token_rejected");
					return;
				}
				String token = token();
				synchronized (this) {
					accounts.put(token, account);
				}
				send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + token());
			} else {
				addressBook(exchange, params);
			}
		} catch (RuntimeException e) {
			log.warn("OAuth stand-in: {}", e.toString());
			send(exchange, 500, "text/plain", e.toString());
		}
	}

	/** The form's answer: back to the program's callback when name and password fit. */
	private void signIn(HttpExchange exchange, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		String name = params.get("user");
		List<String> lines = account(name);
		String callback;
		synchronized (this) {
			callback = callbacks.get(token);
		}
		if (callback == null || lines == null || !lines.get(0).equals(params.get("password"))) {
			send(exchange, 200, "text/html", signInPage(token, "Wrong name or password."));
			return;
		}
		String verifier = token();
		synchronized (this) {
			verifiers.put(token, verifier);
			accounts.put(token, name);
		}
		exchange.getResponseHeaders().add("Location", callback + (callback.contains("?") ? "&" : "?") + "oauth_token="
				+ URLEncoder.encode(token, "UTF-8") + "&oauth_verifier=" + URLEncoder.encode(verifier, "UTF-8"));
		send(exchange, 302, "text/plain", "");
	}

	private void addressBook(HttpExchange exchange, Map<String, String> params) throws IOException {
		String account;
		synchronized (this) {
			account = accounts.get(params.get("oauth_token"));
		}
		List<String> lines = account == null ? null : account(account);
		if (lines == null) {
			send(exchange, 401, "text/plain", "not signed in");
			return;
		}
		boolean json = "json".equals(params.get("format"));
		StringBuilder b = new StringBuilder(json ? "{\"contacts\":{\"contact\":[" : "<feed xmlns:gd=\"http://schemas.google.com/g/2005\">");
		for (int i = 1; i < lines.size(); i++) {
			String address = lines.get(i).trim();
			if (address.isEmpty()) {
				continue;
			}
			if (json) {
				b.append(i > 1 ? "," : "").append("{\"fields\":[{\"type\": \"email\", \"value\": \"").append(address).append("\"}]}");
			} else {
				b.append("<entry><gd:email rel=\"http://schemas.google.com/g/2005#home\" address=\"").append(address).append("\"/></entry>");
			}
		}
		b.append(json ? "]}}" : "</feed>");
		send(exchange, 200, json ? "application/json" : "application/atom+xml", b.toString());
	}

	/** The account's lines (password, addresses), or null when there is no such account. */
	private List<String> account(String name) throws IOException {
		if (name == null || !name.matches("[A-Za-z0-9._@-]+")) {
			return null;
		}
		File file = new File(folder, name + ".txt");
		return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : null;
	}

	private static String signInPage(String token, String error) {
		return "<html><body><h1>Sign in</h1>" + (error == null ? "" : "<p class=\"error\">" + error + "</p>")
				+ "<form method=\"post\" action=\"/signin\"><input type=\"hidden\" name=\"oauth_token\" value=\""
				+ (token == null ? "" : token) + "\"/>Name <input name=\"user\"/> Password <input type=\"password\" "
				+ "name=\"password\"/><input type=\"submit\" value=\"Sign in and allow\"/></form></body></html>";
	}

	/** The query, a form body and the OAuth Authorization header, as one map. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (body.length > 0) {
			parse(new String(body, StandardCharsets.UTF_8), params);
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null) {
			Matcher m = PARAM.matcher(authorization);
			while (m.find()) {
				params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		return params;
	}

	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("lanladex.oauth.port", 40510);
		File folder = new File(System.getProperty("lanladex.oauth.data", "oauth-data"));
		folder.mkdirs();
		OAuthStandin standin = start(port, folder);
		System.out.println("app.oauth.google.url=" + standin.getUrl());
		System.out.println("app.oauth.yahoo.url=" + standin.getUrl());
	}
}
