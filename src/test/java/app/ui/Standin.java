package app.ui;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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
		// logging set up before the program's start, as the loader does before its command
		// thread: the typed commands asked below while the program starts log too, and a second
		// thread setting it up then hands the start's LogConfig a stand-in factory (the start fails)
		org.slf4j.LoggerFactory.getILoggerFactory();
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

	/** Marks the lines of the second JVM that answer a call (see Remote). */
	private static final String ANSWER = "standin-answer\t";

	/**
	 * Starts the program with the data folder "name" under this server's folder in a JVM of its
	 * own, as startProgram does in this one (a second user needs a second program, and one program
	 * needs a JVM: its registries are static); it waits until the program answers its typed
	 * commands. The test drives it with Remote.call.
	 */
	public Remote startSecondProgram(String name, String... args) throws Exception {
		return startSecondProgram(java.util.Collections.emptyMap(), name, args);
	}

	/** As startSecondProgram, with these variables added to the other JVM's environment. */
	public Remote startSecondProgram(java.util.Map<String, String> env, String name, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add("-Djava.library.path=" + System.getProperty("java.library.path"));
		command.add(Standin.class.getName());
		command.add(folder.toString());
		command.add(Integer.toString(port));
		command.add(name);
		for (String arg : args) {
			command.add(arg);
		}
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		builder.environment().putAll(env);
		Process process = builder.start();
		Remote remote = new Remote(process, folder.resolve(name + ".out"));
		remote.call(Standin.class, "command", "showPaths");
		return remote;
	}

	/** The program of startSecondProgram, in the other JVM. */
	public static class Remote implements AutoCloseable {
		private final Process process;
		private final PrintWriter in;
		private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

		Remote(Process process, Path log) throws IOException {
			this.process = process;
			this.in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
			PrintStream out = new PrintStream(log.toFile(), "UTF-8");
			Thread reader = new Thread(() -> {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = r.readLine()) != null;) {
						if (line.startsWith(ANSWER)) {
							answers.add(line.substring(ANSWER.length()));
						} else {
							out.println(line);
						}
					}
				} catch (IOException e) {
					// the other JVM ended
				} finally {
					answers.add("!ended");
					out.close();
				}
			}, "second-program");
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * Runs the static method type.method(String...) in the other JVM and returns what it
		 * returned, as text; what it threw is thrown here as an AssertionError with its text.
		 */
		public String call(Class<?> type, String method, String... args) throws InterruptedException {
			StringBuilder line = new StringBuilder(type.getName()).append('\t').append(method);
			for (String arg : args) {
				line.append('\t').append(arg);
			}
			in.println(line);
			String answer = answers.poll(180, TimeUnit.SECONDS);
			if (answer == null || answer.startsWith("!")) {
				throw new AssertionError(type.getSimpleName() + "." + method + " in the second program: " + answer);
			}
			return answer.substring(1);
		}

		@Override
		public void close() throws InterruptedException {
			in.close();
			if (!process.waitFor(30, TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
		}
	}

	/**
	 * The other JVM of startSecondProgram: args are the server's folder, its port, the data
	 * folder's name and the program's arguments. Each line read is a class, a static method
	 * taking Strings, and its arguments, separated by tabs; the method's result (or what it
	 * threw) is written back as one line.
	 */
	public static void main(String[] args) throws Exception {
		BufferedReader calls = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		PrintStream answers = System.out;
		Standin standin = new Standin(java.nio.file.Paths.get(args[0]), Integer.parseInt(args[1]), null);
		String[] programArgs = new String[args.length - 3];
		System.arraycopy(args, 3, programArgs, 0, programArgs.length);
		standin.startProgram(args[2], programArgs);
		for (String line; (line = calls.readLine()) != null;) {
			String[] words = line.split("\t", -1);
			String answer;
			try {
				Method method = Class.forName(words[0]).getMethod(words[1], String[].class);
				String[] values = new String[words.length - 2];
				System.arraycopy(words, 2, values, 0, values.length);
				answer = "=" + method.invoke(null, (Object) values);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				answer = "!" + e.getCause();
			} catch (Exception e) {
				e.printStackTrace();
				answer = "!" + e;
			}
			answers.println(ANSWER + answer.replace('\n', ' '));
		}
		System.exit(0);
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

	/**
	 * As startProgram, with the program's standard input taken from typed: each line written
	 * there later is handed to the running program as the loader hands a second start's arguments
	 * (Loader2: Lanladex.execute).
	 */
	public Path startProgramTyped(java.io.PipedOutputStream typed, String name, String... args) throws Exception {
		Path data = folder.resolve(name);
		Files.createDirectories(data);
		System.setProperty("lanladex.server.proxy.ports", Integer.toString(port));
		System.setProperty("lanladex.server.publickey", publicKey);
		System.setProperty("lanladex.data", data.toString());
		System.setIn(new java.io.PipedInputStream(typed));
		org.slf4j.LoggerFactory.getILoggerFactory();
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
}
