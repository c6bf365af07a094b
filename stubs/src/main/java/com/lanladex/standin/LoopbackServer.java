/*
 * Stand-in for the program's server (a service of its maker, not part of this project): a plain
 * loopback server that lets the program's first start run on this machine. It is no rebuild of
 * that server and keeps no data. It listens on 127.0.0.1 and, per connection, answers the probe,
 * echoes keep-alive bytes, takes the session key from the key packet and answers two MACHINE
 * requests: the machine registration (36 -> 37: a new machine id and key pair) and the address
 * request (40 -> 41: 127.0.0.1 for every service asked for). As it keeps no data, it answers the
 * two upload-list requests made at start (LIST 54 -> 55, CONTENT 26 -> 27) with "no uploads".
 * Every other request that wants a reply gets the protocol's error reply (kind -7, not retryable,
 * "unknown message type: N"). Replies are encoded with the program's own message, header and key
 * classes.
 *
 * System properties:
 * - lanladex.standin.port: port to listen on (default 38088); the program takes it from
 *   lanladex.server.proxy.ports (see PortConstants).
 * - lanladex.standin.keyfile: file holding this server's RSA key pair (default
 *   <java.io.tmpdir>/lanladex-standin.key). Made on the first run; the public key in hex, as the
 *   program reads it from lanladex.server.publickey, is printed and written to <keyfile>.hex.
 *   The next machine id is kept in <keyfile>.ids.
 */
package com.lanladex.standin;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.AsymmetricKeyPair;
import app.ui.AsymmetricPrivateKeyMessage;
import app.ui.ByteWritable;
import app.ui.Codec2;
import app.ui.ContentMessage27;
import app.ui.ElementPermissions;
import app.ui.HostAddress;
import app.ui.Key2;
import app.ui.MachineId;
import app.ui.MachineUploadsRequestMessage;
import app.ui.MinimalServerInfoListMessage;
import app.ui.PacketHeader;
import app.ui.PartitionKey;
import app.ui.PrivateKey;
import app.ui.Probe;
import app.ui.PublicKey;
import app.ui.Request2;
import app.ui.SerializableException;
import app.ui.ServerRegion;
import app.ui.ServiceType;
import app.ui.SymmetricKeyMessage;
import app.ui.UploadListMessage;

public class LoopbackServer {

	private static final Logger log = LoggerFactory.getLogger(LoopbackServer.class);

	private static final byte KEEP_ALIVE = -3;
	private static final byte KEY_PACKET = -8;
	private static final byte ERROR = -7;
	private static final byte MACHINE = (byte) ServiceType.MACHINE.ordinal();
	private static final byte LIST = (byte) ServiceType.LIST.ordinal();
	private static final byte CONTENT = (byte) ServiceType.CONTENT.ordinal();
	/** Must match the cipher of app.ui.PublicKey.encrypt. */
	private static final String RSA_CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	/** The constant ProtocolRequest puts after the two keys. */
	private static final byte[] KEY_MAGIC = { (byte) 228, (byte) 235, (byte) 252, 110, (byte) 255, (byte) 168, 114,
			(byte) 252, 38, (byte) 159, 100, 102, (byte) 180, 14, (byte) 156, 123 };

	private final java.security.PrivateKey serverKey;
	private final File idFile;

	LoopbackServer(java.security.PrivateKey serverKey, File idFile) {
		this.serverKey = serverKey;
		this.idFile = idFile;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("lanladex.standin.port", 38088);
		File keyFile = new File(System.getProperty("lanladex.standin.keyfile",
				new File(System.getProperty("java.io.tmpdir"), "lanladex-standin.key").getPath()));
		if (!keyFile.isFile()) {
			AsymmetricKeyPair pair = new AsymmetricKeyPair();
			ByteBuffer b = ByteBuffer.allocate(8192);
			pair.getPrivateKey().toBytes(b);
			pair.getPublicKey().toBytes(b);
			Files.write(keyFile.toPath(), Arrays.copyOf(b.array(), b.position()));
		}
		ByteBuffer keys = ByteBuffer.wrap(Files.readAllBytes(keyFile.toPath()));
		java.security.PrivateKey rsa = readRsaKey(keys.duplicate());
		PrivateKey.fromBytes(keys);
		ByteBuffer pub = ByteBuffer.allocate(keys.remaining());
		PublicKey.fromBytes(keys.duplicate()).toBytes(pub);
		String hex = Codec2.toHexString(pub.array());
		Files.write(new File(keyFile.getPath() + ".hex").toPath(), hex.getBytes(StandardCharsets.US_ASCII));
		System.out.println("lanladex.server.publickey=" + hex);

		LoopbackServer server = new LoopbackServer(rsa, new File(keyFile.getPath() + ".ids"));
		try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("listening on " + listener.getLocalSocketAddress());
			while (true) {
				Socket socket = listener.accept();
				Thread t = new Thread(() -> server.serve(socket), "standin-" + socket.getPort());
				t.setDaemon(true);
				t.start();
			}
		}
	}

	/** The JDK key inside a serialized PrivateKey: type, check and version bytes, length, PKCS#8. */
	private static java.security.PrivateKey readRsaKey(ByteBuffer b) throws GeneralSecurityException {
		b.position(b.position() + 3);
		byte[] pkcs8 = new byte[b.getShort() & 0xFFFF];
		b.get(pkcs8);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] probe = new byte[Probe.probeRequest.length];
			in.readFully(probe);
			if (!Arrays.equals(probe, Probe.probeRequest)) {
				throw new IOException("not a probe: " + Arrays.toString(probe));
			}
			out.write(Probe.probeResponse);
			Key2 sessionKey = null;
			for (int marker; (marker = in.read()) >= 0;) {
				if ((byte) marker == KEEP_ALIVE) {
					out.write(KEEP_ALIVE);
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
					sessionKey = readSessionKey(data);
					log.info("{}: session key set", s.getRemoteSocketAddress());
				} else if (header.isControl()) {
					// Only requests that wait for an answer get one.
					answer(out, header, opcode, data, header.isCompressed() ? sessionKey : null);
				} else {
					log.info("{}: no reply wanted for {}", s.getRemoteSocketAddress(), header);
				}
			}
			log.info("{}: closed by the client", s.getRemoteSocketAddress());
		} catch (IOException | RuntimeException | GeneralSecurityException e) {
			log.warn("connection {} ended: {}", socket.getRemoteSocketAddress(), e.toString());
		}
	}

	/** Body of the key packet: type byte, then the payload encrypted with this server's public key. */
	private Key2 readSessionKey(ByteBuffer data) throws GeneralSecurityException, IOException {
		data.get();
		byte[] sealed = new byte[data.remaining()];
		data.get(sealed);
		Cipher c = Cipher.getInstance(RSA_CIPHER);
		c.init(Cipher.DECRYPT_MODE, serverKey);
		ByteBuffer payload = ByteBuffer.wrap(c.doFinal(sealed));
		Key2.readKey(payload);
		Key2 session = Key2.readKey(payload);
		byte[] magic = new byte[KEY_MAGIC.length];
		payload.get(magic);
		if (!Arrays.equals(magic, KEY_MAGIC)) {
			throw new IOException("key packet without the constant");
		}
		return session;
	}

	private void answer(OutputStream out, PacketHeader header, byte opcode, ByteBuffer data, Key2 key)
			throws IOException {
		byte kind = header.getKind();
		if (opcode == MACHINE && kind == 36) {
			// Read to check the request's layout; its fields (among them the client's key) are not logged.
			new SymmetricKeyMessage(data.duplicate());
			AsymmetricKeyPair pair = new AsymmetricKeyPair();
			MachineId id = new MachineId(nextMachineId());
			log.info("machine registration: assigned {}", id);
			send(out, header, opcode, (byte) 37, new AsymmetricPrivateKeyMessage(pair.getPrivateKey(),
					pair.getPublicKey(), id), key);
		} else if (opcode == MACHINE && kind == 40) {
			data.get();
			List<ElementPermissions> list = new ArrayList<>();
			if (data.get() != 0) {
				for (int n = Codec2.readCount(data); n > 0; n--) {
					list.add(loopback(ServiceType.fromBytes(data)));
				}
			}
			log.info("address request for {} services, answered with 127.0.0.1", list.size());
			send(out, header, opcode, (byte) 41, new MinimalServerInfoListMessage(list, System.currentTimeMillis()),
					key);
		} else if (opcode == LIST && kind == 54) {
			// This server keeps no data, so no uploads wait for any machine: an empty answer.
			log.info("list uploads: none");
			send(out, header, opcode, (byte) 55, new MachineUploadsRequestMessage((UploadListMessage) null), key);
		} else if (opcode == CONTENT && kind == 26) {
			log.info("content upload status: none");
			send(out, header, opcode, (byte) 27, new ContentMessage27((UploadListMessage) null), key);
		} else {
			// "Not available": worded as the program expects from a server that lacks the request
			// (PingListener lets this exact text pass for type 42).
			log.info("not available: {}", header);
			SerializableException error = new SerializableException("unknown message type: " + kind);
			error.setStackTrace(new StackTraceElement[0]);
			send(out, header, opcode, ERROR, error::toBytes, key);
		}
	}

	/** One region (testnet1) holding 127.0.0.1, in the layout ElementPermissions reads. */
	private static ElementPermissions loopback(ServiceType type) {
		ByteBuffer b = ByteBuffer.allocate(64);
		b.put((byte) 1);
		type.toBytes(b);
		b.putInt(1);
		ServerRegion.TESTNET1.toBytes(b);
		b.putInt(1);
		new HostAddress("127.0.0.1").toBytes(b);
		b.flip();
		return ElementPermissions.read(b);
	}

	private synchronized int nextMachineId() throws IOException {
		int id = 1;
		if (idFile.isFile()) {
			id = Integer.parseInt(new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.US_ASCII).trim());
		}
		Files.write(idFile.toPath(), Integer.toString(id + 1).getBytes(StandardCharsets.US_ASCII));
		return id;
	}

	/** Writes one final reply (no "more follow" flag) with the request's sequence number. */
	private static void send(OutputStream out, PacketHeader request, final byte opcode, final byte kind,
			ByteWritable message, Key2 key) throws IOException {
		ByteBuffer body = ByteBuffer.allocate(65536);
		message.toBytes(body);
		body.flip();
		if (key != null) {
			body = key.encryptToBuffer(body, request.getSeqNum());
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
		PacketHeader header = new PacketHeader(shape, request.getSeqNum(), false, false, key != null, body);
		ByteBuffer packet = ByteBuffer.allocate(17 + body.remaining());
		header.toBytes(packet);
		packet.put(body);
		out.write(packet.array());
		out.flush();
	}
}
