/*
 * Part of the replacement for the program's server (see LoopbackServer): one TCP connection of a
 * client (each of the program's sessions opens its own). It answers the probe and keep-alives,
 * takes the session key from the key packet, reads each 17-byte header and body, decrypts it and
 * hands it to the service its opcode names. Replies are written under the connection's lock, so
 * services may answer from any thread.
 */
package com.lanladex.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.ByteWritable;
import app.ui.Key2;
import app.ui.PacketHeader;
import app.ui.PartitionKey;
import app.ui.Probe;
import app.ui.Request2;
import app.ui.SerializableException;

public class ClientLink {

	private static final Logger log = LoggerFactory.getLogger(ClientLink.class);

	private static final byte KEEP_ALIVE = -3;
	private static final byte KEY_PACKET = -8;

	private final LoopbackServer server;
	private final Socket socket;
	private OutputStream out;
	private volatile Key2 sessionKey;
	/** What services learn of this connection (the machine, the user of a session, ...). */
	private final Map<String, Object> attributes = new ConcurrentHashMap<>();

	ClientLink(LoopbackServer server, Socket socket) {
		this.server = server;
		this.socket = socket;
	}

	public LoopbackServer getServer() {
		return server;
	}

	public Object get(String name) {
		return attributes.get(name);
	}

	public void set(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	void close() throws IOException {
		socket.close();
	}

	public boolean isOpen() {
		return !socket.isClosed();
	}

	void serve() {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			out = s.getOutputStream();
			byte[] probe = new byte[Probe.probeRequest.length];
			in.readFully(probe);
			if (!Arrays.equals(probe, Probe.probeRequest)) {
				throw new IOException("not a probe: " + Arrays.toString(probe));
			}
			write(Probe.probeResponse);
			for (int marker; (marker = in.read()) >= 0;) {
				if ((byte) marker == KEEP_ALIVE) {
					write(new byte[] { KEEP_ALIVE });
					continue;
				}
				byte[] head = new byte[17];
				head[0] = (byte) marker;
				in.readFully(head, 1, 16);
				PacketHeader header = new PacketHeader(ByteBuffer.wrap(head));
				byte opcode = head[4];
				byte[] body = new byte[header.getLength()];
				in.readFully(body);
				ByteBuffer data = ByteBuffer.wrap(body);
				header.verifyChecksum(data);
				if (header.isCompressed()) {
					if (sessionKey == null) {
						throw new IOException("encrypted packet before the key packet: " + header);
					}
					data = sessionKey.decryptToBuffer(data, header.getSeqNum());
				}
				if (opcode == -1 && header.getKind() == KEY_PACKET) {
					sessionKey = server.readSessionKey(data);
					log.debug("{}: session key set", this);
				} else {
					dispatch(new Call(this, header, opcode, data));
				}
			}
			log.debug("{}: closed by the client", this);
		} catch (IOException | RuntimeException | java.security.GeneralSecurityException e) {
			log.info("connection {} ended: {}", this, e.toString());
		} finally {
			server.closed(this);
		}
	}

	private void dispatch(Call call) throws IOException {
		Service service = server.serviceFor(call.getOpcode());
		try {
			if (service == null) {
				log.info("no service {}: {}", call.getOpcode(), call);
				call.unknown();
			} else {
				service.handle(call);
			}
		} catch (SerializableException e) {
			log.info("{}: {}", call, e.toString());
			call.fail(e);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			log.warn(call + " failed", e);
			call.fail(new SerializableException(e.toString()));
		}
	}

	/** Writes one reply with the request's sequence number; with more, the request stays pending. */
	void send(PacketHeader request, final byte opcode, final byte kind, ByteWritable message, boolean more)
			throws IOException {
		ByteBuffer body = null;
		for (int size = 65536; body == null; size *= 4) {
			try {
				body = ByteBuffer.allocate(size);
				message.toBytes(body);
			} catch (BufferOverflowException e) {
				body = null;
			}
		}
		body.flip();
		boolean keyed = request.isCompressed();
		if (keyed) {
			body = sessionKey.encryptToBuffer(body, request.getSeqNum());
		}
		Request2 shape = new Request2() {
			@Override
			public byte getType() {
				return kind;
			}

			@Override
			public byte getDelegateCode() {
				return opcode;
			}

			@Override
			public PartitionKey getPartitionKey() {
				return PartitionKey.DEFAULT;
			}

			@Override
			public boolean isFlagged() {
				return false;
			}
		};
		PacketHeader header = new PacketHeader(shape, request.getSeqNum(), more, false, keyed, body);
		ByteBuffer packet = ByteBuffer.allocate(17 + body.remaining());
		header.toBytes(packet);
		packet.put(body);
		write(packet.array());
	}

	private synchronized void write(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	@Override
	public String toString() {
		return String.valueOf(socket.getRemoteSocketAddress());
	}
}
