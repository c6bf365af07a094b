/*
 * Replacement for the program's server (a service of its maker that is not to be had): a small
 * working server on 127.0.0.1 that keeps what the program sends in a data folder and computes each
 * answer from it. Connections are read by ClientLink (probe, keep-alive, key packet, 17-byte header,
 * encryption, sequence echo); each request goes to the service its opcode names, and the services
 * decode requests and encode replies with the program's own message classes:
 * - MachineService (MACHINE): machine registration, server addresses (127.0.0.1 only), ...
 * - IdentityService (IDENTITY), MonitoringService (MONITORING)
 * - ElementStore (META): the versioned store of the program's encrypted elements
 * - BlockStore (PIECE, BLOCKPROXY, BLOB, CONTENT): blocks, pieces and contents
 * - NotificationService (NOTIFICATION), ListService (LIST, LISTCHECK), QuotaService (QUOTA),
 *   ScoringService (SCORING), SearchService (LUCENESEARCH)
 * A request of a service it lacks gets the protocol's error reply ("unknown message type: N").
 *
 * System properties:
 * - lanladex.standin.port: port to listen on (default 38088); the program takes it from
 *   lanladex.server.proxy.ports (see PortConstants).
 * - lanladex.standin.keyfile: file holding this server's RSA key pair (default
 *   <java.io.tmpdir>/lanladex-standin.key). Made on the first run; the public key in hex, as the
 *   program reads it from lanladex.server.publickey, is printed and written to <keyfile>.hex.
 * - lanladex.standin.data: the data folder (default: standin-data beside the key file).
 */
package com.lanladex.standin;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.AsymmetricKeyPair;
import app.ui.Codec2;
import app.ui.Key2;
import app.ui.PrivateKey;
import app.ui.PublicKey;
import app.ui.ServiceType;

public class LoopbackServer {

	private static final Logger log = LoggerFactory.getLogger(LoopbackServer.class);

	/** Must match the cipher of app.ui.PublicKey.encrypt. */
	private static final String RSA_CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
	/** The constant ProtocolRequest puts after the two keys. */
	private static final byte[] KEY_MAGIC = { (byte) 228, (byte) 235, (byte) 252, 110, (byte) 255, (byte) 168, 114,
			(byte) 252, 38, (byte) 159, 100, 102, (byte) 180, 14, (byte) 156, 123 };

	private final java.security.PrivateKey serverKey;
	private final DataFolder data;
	private final Map<Byte, Service> services = new ConcurrentHashMap<>();
	private final List<ClientLink> clients = new CopyOnWriteArrayList<>();
	private ServerSocket listener;
	private Thread accepter;

	private final MachineService machines;
	private final IdentityService identity;
	private final MonitoringService monitoring;
	private final ElementStore elements;
	private final BlockStore blocks;
	private final NotificationService notifications;
	private final ListService lists;
	private final QuotaService quota;
	private final ScoringService scoring;
	private final SearchService search;

	LoopbackServer(java.security.PrivateKey serverKey, DataFolder data) throws IOException {
		this.serverKey = serverKey;
		this.data = data;
		machines = register(new MachineService(this), ServiceType.MACHINE);
		identity = register(new IdentityService(this), ServiceType.IDENTITY);
		monitoring = register(new MonitoringService(this), ServiceType.MONITORING);
		elements = register(new ElementStore(this), ServiceType.META);
		blocks = register(new BlockStore(this), ServiceType.PIECE, ServiceType.BLOCKPROXY, ServiceType.BLOB,
				ServiceType.CONTENT);
		notifications = register(new NotificationService(this), ServiceType.NOTIFICATION);
		lists = register(new ListService(this), ServiceType.LIST, ServiceType.LISTCHECK);
		quota = register(new QuotaService(this), ServiceType.QUOTA);
		scoring = register(new ScoringService(this), ServiceType.SCORING);
		search = register(new SearchService(this), ServiceType.LUCENESEARCH);
	}

	private <S extends Service> S register(S service, ServiceType... types) {
		for (ServiceType type : types) {
			services.put((byte) type.ordinal(), service);
		}
		return service;
	}

	public static void main(String[] args) throws Exception {
		LoopbackServer server = start(Integer.getInteger("lanladex.standin.port", 38088),
				new File(System.getProperty("lanladex.standin.keyfile",
						new File(System.getProperty("java.io.tmpdir"), "lanladex-standin.key").getPath())),
				System.getProperty("lanladex.standin.data"));
		server.accepter.join();
	}

	/**
	 * Starts the server on 127.0.0.1 and returns once it listens and the public key is written to
	 * <keyFile>.hex. A null data folder is standin-data beside the key file.
	 */
	public static LoopbackServer start(int port, File keyFile, String dataFolder) throws Exception {
		File folder = dataFolder != null ? new File(dataFolder)
				: new File(keyFile.getAbsoluteFile().getParentFile(), "standin-data");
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

		LoopbackServer server = new LoopbackServer(rsa, new DataFolder(folder));
		ServerSocket listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		server.listener = listener;
		Files.write(new File(keyFile.getPath() + ".hex").toPath(), hex.getBytes(StandardCharsets.US_ASCII));
		System.out.println("lanladex.server.publickey=" + hex);
		System.out.println("listening on " + listener.getLocalSocketAddress() + ", data in " + folder);
		server.accepter = new Thread(() -> {
			try {
				while (true) {
					Socket socket = listener.accept();
					ClientLink client = new ClientLink(server, socket);
					server.clients.add(client);
					Thread t = new Thread(client::serve, "standin-" + socket.getPort());
					t.setDaemon(true);
					t.start();
				}
			} catch (IOException e) {
				log.info("server stopped: {}", e.toString());
			}
		}, "standin-accept");
		server.accepter.start();
		return server;
	}

	/** Stops listening and closes every connection; the data stays in the data folder. */
	public void stop() throws IOException {
		listener.close();
		blocks.stop();
		for (ClientLink client : clients) {
			client.close();
		}
	}

	/** The JDK key inside a serialized PrivateKey: type, check and version bytes, length, PKCS#8. */
	private static java.security.PrivateKey readRsaKey(ByteBuffer b) throws GeneralSecurityException {
		b.position(b.position() + 3);
		byte[] pkcs8 = new byte[b.getShort() & 0xFFFF];
		b.get(pkcs8);
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
	}

	/** Body of the key packet: type byte, then the payload encrypted with this server's public key. */
	Key2 readSessionKey(ByteBuffer data) throws GeneralSecurityException, IOException {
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

	Service serviceFor(byte opcode) {
		return services.get(opcode);
	}

	void closed(ClientLink client) {
		clients.remove(client);
		notifications.closed(client);
		identity.closed(client);
	}

	/** The connections open now. */
	public List<ClientLink> getClients() {
		return clients;
	}

	public DataFolder getData() {
		return data;
	}

	public MachineService getMachines() {
		return machines;
	}

	public IdentityService getIdentity() {
		return identity;
	}

	public MonitoringService getMonitoring() {
		return monitoring;
	}

	public ElementStore getElements() {
		return elements;
	}

	public BlockStore getBlocks() {
		return blocks;
	}

	public NotificationService getNotifications() {
		return notifications;
	}

	public ListService getLists() {
		return lists;
	}

	public QuotaService getQuota() {
		return quota;
	}

	public ScoringService getScoring() {
		return scoring;
	}

	public SearchService getSearch() {
		return search;
	}
}
