/*
 * Opens socket connections through an HTTP proxy by tunnelling with a CONNECT request. The proxy
 * handshake runs in blocking mode. Once the proxy reports success, the channel is switched to
 * non-blocking and returned to the socket connection logic.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyConnection extends SocketConnection {

	private static final Logger log = LoggerFactory.getLogger(ProxyConnection.class);

	public ProxyConnection(MessageReader reader, MessageWriter writer, ProxySettings settings, SocketEndpoint[] addresses) {
		super(reader, writer, settings, preferSecureAddress(addresses));
	}

	/**
	 * The first endpoint on port 443 is used alone when one exists; otherwise all endpoints are
	 * kept.
	 */
	private static SocketEndpoint[] preferSecureAddress(SocketEndpoint[] addresses) {
		for (SocketEndpoint a : addresses) {
			if (a.getPort() == 443) {
				return new SocketEndpoint[] { a };
			}
		}
		return addresses;
	}

	@Override
	protected SocketChannel openChannel(InetAddress host, int port) throws IOException {

		InetSocketAddress p = new InetSocketAddress(InetAddress.getByName(proxySettings.getProxyHost()), proxySettings
				.getProxyPort());
		log.info("trying to connect to {}:{} using internet proxy {}", new Object[] { host, port, p });

		SocketChannel chan = SocketChannel.open();
		boolean established = false;
		try {
		chan.configureBlocking(true);
		// Requests a receive buffer four times the default size.
		chan.socket().setReceiveBufferSize(chan.socket().getReceiveBufferSize() * 4);

		chan.connect(p);

		StringBuilder sb = new StringBuilder(100);
		sb.append("CONNECT ");
		sb.append(host.getCanonicalHostName());
		sb.append(":");
		sb.append(port);
		sb.append(" HTTP/1.1\n");
		// Basic credentials are sent only when a user is set and non-empty and a password is
		// present.
		if (proxySettings.getProxyUser() != null && !"".equals(proxySettings.getProxyUser()) && proxySettings.getProxyPassword() != null) {
			String userAndPw = proxySettings.getProxyUser() + ":" + proxySettings.getProxyPassword();
			sb.append("Proxy-Authorization: Basic ");
			sb.append(new String(Base64Encoder.encode(userAndPw.getBytes())));
			sb.append("\n");
		}
		sb.append("User-Agent: Lanladex\n\n");

		// credentials are masked in the printed request
		System.out.println(sb.toString().replaceAll("Proxy-Authorization: Basic [^\n]*", "Proxy-Authorization: Basic ***"));
		chan.write(ByteBuffer.wrap(sb.toString().getBytes()));

		ByteBuffer buff = ByteBuffer.allocate(2048);

		// One read of at most 2048 bytes is taken as the proxy's whole reply.
		chan.read(buff);

		buff.flip();
		String s = new String(buff.array(), buff.arrayOffset()+buff.position(), buff.remaining());
		System.out.println(s);
		// Either status text counts as success; a 407 maps to NetworkIOException, and any other
		// reply to a plain IOException.
		if (s.indexOf("200 " + "Connection established") < 0 && s.indexOf("200 " + "OK") < 0) {
			if (s.indexOf("407 " + "Proxy Authentication Required") >= 0) {
				log.warn("Internet Proxy authentication failed. Reply: {}", s);
				throw new NetworkIOException();
			}
			throw new IOException("Internet Proxy error");
		}

		chan.configureBlocking(false);
		established = true;
		return chan;
		} finally {
			// Any failure before success closes the channel, so the socket is not left open.
			if (!established) {
				chan.close();
			}
		}
	}

}
