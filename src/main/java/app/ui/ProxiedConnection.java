/*
 * Connection variant that reaches endpoints through an HTTP proxy using the CONNECT method. The
 * endpoint list is cut to a single port-443 entry when one exists. Each attempt opens a blocking
 * socket to the proxy, sends the CONNECT request and checks the status text of the first reply. On
 * success it turns the channel non-blocking, so the base class can probe it like a direct
 * connection.
 */
package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxiedConnection extends Connection {
	private static final Logger log = LoggerFactory.getLogger(ProxiedConnection.class);

	public ProxiedConnection(PacketReader reader, PacketWriter writer, ProxySettings proxySettings, final PortConstants transport) throws IOException {
		super(reader, writer, proxySettings, transport);
	}

	@Override
	protected SocketChannel connectAny(ProxySettings proxySettings, SocketEndpoint[] availableEndpoints) {
		return super.connectAny(proxySettings, filterToPort443(availableEndpoints));
	}

	private SocketEndpoint[] filterToPort443(SocketEndpoint[] endpoints) {
		// when the list has several entries and one uses port 443, keep only
		// the first such entry
		if (endpoints.length > 1) {
			// Example: ports 80, 443, 443 yield only the first 443 entry; a single entry is kept
			// whatever its port.
			for (SocketEndpoint candidate : endpoints) {
				if (candidate.getPort() == 443) {
					return new SocketEndpoint[] { candidate };
				}
			}
			return endpoints;
		}
		return endpoints;

	}

	@Override
	protected SocketChannel connect(ProxySettings proxySettings, SocketEndpoint endpoint) throws IOException {
		InetSocketAddress proxyAddress = new InetSocketAddress(InetAddress.getByName(proxySettings.getProxyHost()),
				proxySettings.getProxyPort());
		log.info("trying to connect to {} using internet proxy {}", endpoint, proxyAddress);
		SocketChannel channel = SocketChannel.open();
		try {
			// blocking handshake with the proxy, 4 times the default receive buffer
			channel.configureBlocking(true);
			channel.socket().setReceiveBufferSize(channel.socket().getReceiveBufferSize() * 4);
			channel.connect(proxyAddress);

			StringBuilder buf = new StringBuilder(100);
			buf.append("CONNECT ");
			// The target is sent as a numeric address, so it must resolve locally first.
			buf.append(endpoint.getInetAddress().getHostAddress());
			buf.append(":");
			buf.append(endpoint.getPort());
			buf.append(" HTTP/1.1\n");

			// The header is added only for a non-empty user with a non-null password; it carries
			// Base64 of user:password.
			if (proxySettings.getProxyUser() != null && !"".equals(proxySettings.getProxyUser())
					&& proxySettings.getProxyPassword() != null) {
				String auth = proxySettings.getProxyUser() + ":" + proxySettings.getProxyPassword();
				buf.append("Proxy-Authorization: Basic ");
				buf.append(new String(java.util.Base64.getEncoder().encode(auth.getBytes())));
				buf.append("\n");
			}

			buf.append("User-Agent: Filevault\n\n");
			// the credentials are masked in the log
			log.debug(buf.toString().replaceAll("(Proxy-Authorization: Basic )[^\n]*", "$1***"));
			channel.write(ByteBuffer.wrap(buf.toString().getBytes()));

			ByteBuffer abb = ByteBuffer.allocate(2048);
		
			// A single read of up to 2048 bytes is taken as the whole reply.
			channel.read(abb);
			abb.flip();
			String result = new String(abb.array(), abb.arrayOffset() + abb.position(), abb.remaining());
			log.debug(result);
			// Either status text counts as success; 407 raises NetworkIOException and anything
			// else a plain IOException.
			if (result.indexOf("200 Connection established") < 0 && result.indexOf("200 OK") < 0) {
				if (result.indexOf("407 Proxy Authentication Required") >= 0) {
					log.warn("Internet Proxy authentication failed. Reply: {}", result);
					throw new NetworkIOException();
				} else
					throw new IOException("Internet Proxy error");
			}

			// Already connected, so awaitConnection goes straight to the probe through the tunnel.
			channel.configureBlocking(false);
		} catch (IOException | RuntimeException e) {
			channel.close();
			throw e;
		}
		return channel;
	}
}
