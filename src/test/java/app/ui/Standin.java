package app.ui;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import com.lanladex.loader2.Loader2;
import com.lanladex.standin.LoopbackServer;

/**
 * Test helper: the replacement server on a free port with its own data folder, and the program
 * started in this JVM as the loader starts it (one program a JVM: its registries are static).
 */
public class Standin {

	public final Path folder;
	public final int port;
	public final LoopbackServer server;
	public final String publicKey;

	private Standin(Path folder, int port, LoopbackServer server) throws IOException {
		this.folder = folder;
		this.port = port;
		this.server = server;
		this.publicKey = new String(Files.readAllBytes(folder.resolve("standin.key.hex"))).trim();
	}

	/** Starts a server with a new data folder under a new temporary folder. */
	public static Standin start() throws Exception {
		Path folder = Files.createTempDirectory("lanladex-test");
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		return start(folder, port);
	}

	/** Starts (or starts again) the server of this folder on this port; its data stays. */
	public static Standin start(Path folder, int port) throws Exception {
		File key = folder.resolve("standin.key").toFile();
		LoopbackServer server = LoopbackServer.start(port, key, folder.resolve("standin-data").toString());
		return new Standin(folder, port, server);
	}

	/**
	 * Starts the program in this JVM with the data folder "name" under this server's folder, as the
	 * README's start command does, and waits until its typed commands answer.
	 */
	public Path startProgram(String name, String... args) throws Exception {
		Path data = folder.resolve(name);
		Files.createDirectories(data);
		System.setProperty("lanladex.server.proxy.ports", Integer.toString(port));
		System.setProperty("lanladex.server.publickey", publicKey);
		System.setProperty("lanladex.data", data.toString());
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Thread t = new Thread(() -> {
			try {
				Loader2.main(args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "loader");
		t.setDaemon(true);
		t.start();
		String base = data.resolve("base").toString();
		String paths = null;
		while (paths == null || !paths.contains(base)) {
			Thread.sleep(200);
			paths = command("showPaths");
		}
		return data;
	}

	/** A typed command, as the program answers it on standard input. */
	public static String command(String... words) {
		return CommandRegistry.getInstance().execute(words);
	}

	/**
	 * A session of the program's own classes (as the program opens one, over a plain server
	 * descriptor on 127.0.0.1) to this server: a further client in this JVM for the service
	 * senders (PairSender, RecentsRequest, ...).
	 */
	public Session session(String name) {
		System.setProperty("lanladex.server.proxy.ports", Integer.toString(port));
		System.setProperty("lanladex.server.publickey", publicKey);
		return new Session(new PortConstants(), name);
	}

	/** The unsigned signature marker of a user, as the program's requests carry it. */
	public static Signature marker(ElementKey user) {
		return new EncryptedSignature(user, (PrivateKey) null);
	}
}
