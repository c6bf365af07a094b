/*
 * Stand-in for the maker's loader, the host program that starts the program (not to be had from
 * any registry). It does the loader's part and no more: it makes the application info, creates
 * com.lanladex.platform.Lanladex and calls launch, then hands each later line of standard input to
 * execute and prints the answer. It offers no update and runs no check of the program.
 *
 * Data folder: system property lanladex.data (default ~/.lanladex-data), holding base/, roaming/
 * and loader.properties (the saved properties; another file may be named with the system
 * property lanladex.properties). Arguments of the form key=value (nogui=1, page=..., nomount=1,
 * server.proxy=127.0.0.1, ...) are properties for this run; the other arguments go to launch.
 * server.proxy defaults to this machine (127.0.0.1), so no run reaches the server addresses fixed
 * in the program. The system property lanladex.application names another application class to
 * start instead (com.lanladex.platform.RestoreApp, the online-restore edition).
 *
 * One program a data folder, as with the loader: the first start listens on a socket of this
 * machine (its port in base/instance.port); a second start on the same data folder hands its
 * arguments (the key=value ones excepted) to the first, which executes them, prints the answer
 * and ends. The program's restart runs the starter, a script this loader writes into the data
 * folder (start), which starts this loader again as it was started.
 */
package com.lanladex.loader2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.lanladex.loader2.service.AlreadyUptoDateException;
import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplication;
import com.lanladex.loader2.service.IApplicationInfo;
import com.lanladex.loader2.service.IUpdater;
import com.lanladex.platform.Lanladex;

import org.slf4j.LoggerFactory;

public class Loader2 implements IApplicationInfo {

	private final File base;
	private final File roaming;
	private final File propertyFile;
	/** Saved properties, kept in propertyFile. */
	private final Properties saved = new Properties();
	/** Properties given on the command line for this run only; they win over saved ones. */
	private final Properties given = new Properties();
	/** The socket a second start hands its arguments to, while the program runs. */
	private ServerSocket instanceSocket;
	/** Used when a property is neither given nor saved. */
	private static final Properties DEFAULTS = new Properties();
	static {
		DEFAULTS.setProperty("server.proxy", "127.0.0.1");
	}

	Loader2(File data, File propertyFile) {
		this.base = new File(data, "base");
		this.roaming = new File(data, "roaming");
		this.propertyFile = propertyFile;
		base.mkdirs();
		roaming.mkdirs();
		if (propertyFile.isFile()) {
			try (InputStream in = new FileInputStream(propertyFile)) {
				saved.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		File data = new File(System.getProperty("lanladex.data",
				new File(System.getProperty("user.home"), ".lanladex-data").getPath()));
		String file = System.getProperty("lanladex.properties");
		Loader2 info = new Loader2(data, file != null ? new File(file) : new File(data, "loader.properties"));
		List<String> launchArgs = new ArrayList<>();
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (eq > 0) {
				info.given.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
			} else {
				launchArgs.add(arg);
			}
		}

		String handedOn = handOn(info.base, launchArgs);
		if (handedOn != null) {
			System.out.println(handedOn);
			return;
		}
		info.given.setProperty("starter", writeStarter(data, info.given).getPath());

		// Logging is set up once before the command thread can log; launch then configures it.
		LoggerFactory.getILoggerFactory();
		IApplication app;
		try {
			app = (IApplication) Class.forName(System.getProperty("lanladex.application", Lanladex.class.getName()))
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no application " + System.getProperty("lanladex.application"), e);
		}
		info.listen(app);
		// Later command lines come on standard input, one a line, while launch runs the program.
		Thread commands = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					line = line.trim();
					if (!line.isEmpty()) {
						System.out.println(answer(app, line.split("\\s+")));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}, "loader-commands");
		commands.setDaemon(true);
		commands.start();
		app.launch(info, launchArgs.toArray(new String[0]));
	}

	@Override
	public File getBasePath() {
		return base;
	}

	@Override
	public File getRoamingPath() {
		return roaming;
	}

	@Override
	public synchronized String getProperty(String key) {
		String value = given.getProperty(key);
		if (value == null) {
			value = saved.getProperty(key);
		}
		return value != null ? value : DEFAULTS.getProperty(key);
	}

	@Override
	public synchronized void saveProperty(String key, String value) {
		given.remove(key);
		if (value == null) {
			saved.remove(key);
		} else {
			saved.setProperty(key, value);
		}
		try (OutputStream out = new FileOutputStream(propertyFile)) {
			saved.store(out, "saved by the loader");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Installed once the program has said so (notifyInstalled). */
	@Override
	public boolean isInstalled() {
		return Boolean.parseBoolean(getProperty("installed"));
	}

	@Override
	public void notifyInstalled() {
		saveProperty("installed", "true");
	}

	/** The program expects the beta loader. */
	@Override
	public boolean isBeta() {
		return true;
	}

	@Override
	public boolean isOnline() {
		return true;
	}

	/** The property version, else 0. */
	@Override
	public int getVersion() {
		String v = getProperty("version");
		return v != null ? Integer.parseInt(v.trim()) : 0;
	}

	/** No update is available: the remote version is the local one. */
	@Override
	public int getRemoteVersionStamp() {
		return getVersion();
	}

	@Override
	public String getCompilationName() {
		String name = getProperty("compilation");
		return name != null ? name : "local";
	}

	@Override
	public ESystem getSystem() {
		return ESystem.LINUX;
	}

	@Override
	public IUpdater getInitialUpdater() {
		return null;
	}

	@Override
	public IUpdater checkUpdate() throws AlreadyUptoDateException {
		throw new AlreadyUptoDateException("no update available");
	}

	/** The version line the program shows (about dialog): compilation and version. */
	@Override
	public String toString() {
		return getCompilationName() + " v" + getVersion();
	}

	/** Closes the socket of later starts (before a restart starts the program again). */
	@Override
	public synchronized void stopInstanceSocket() throws InterruptedException {
		if (instanceSocket != null) {
			try {
				instanceSocket.close();
			} catch (IOException e) {
				// closed already
			}
			instanceSocket = null;
			new File(base, "instance.port").delete();
		}
	}

	/**
	 * Hands the arguments to the program that runs on this data folder, if one does; returns its
	 * answer, or null when none runs. The first line each side writes names the base folder, so a
	 * port left by an ended program and taken by another is not mistaken for it.
	 */
	public static String handOn(File base, List<String> args) throws IOException {
		File portFile = new File(base, "instance.port");
		if (!portFile.isFile()) {
			return null;
		}
		int port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.UTF_8).trim());
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
			PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out.println(base.getCanonicalPath());
			socket.setSoTimeout(5000);
			if (!base.getCanonicalPath().equals(in.readLine())) {
				return null;
			}
			socket.setSoTimeout(0);
			out.println(String.join("\t", args));
			StringBuilder answer = new StringBuilder();
			for (String line; (line = in.readLine()) != null;) {
				answer.append(answer.length() == 0 ? "" : "\n").append(line);
			}
			return answer.toString();
		} catch (IOException e) {
			// nobody listens there any more
			return null;
		}
	}

	/** Listens for later starts on this data folder and hands their arguments to execute. */
	private synchronized void listen(IApplication app) throws IOException {
		instanceSocket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Files.write(new File(base, "instance.port").toPath(),
				Integer.toString(instanceSocket.getLocalPort()).getBytes(StandardCharsets.UTF_8));
		ServerSocket server = instanceSocket;
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
					if (!base.getCanonicalPath().equals(in.readLine())) {
						continue;
					}
					out.println(base.getCanonicalPath());
					String line = in.readLine();
					String[] args = line == null || line.isEmpty() ? new String[0] : line.split("\t");
					out.println(answer(app, args));
				} catch (IOException e) {
					// closed, or the other start went away
				}
			}
		}, "loader-instance");
		accept.setDaemon(true);
		accept.start();
	}

	/** The program's answer to a command, or the failure it ended with; the loader reads on. */
	static String answer(IApplication app, String[] args) {
		try {
			return app.execute(args);
		} catch (Exception e) {
			// also the checked failures the program passes on undeclared
			LoggerFactory.getLogger(Loader2.class).warn("command failed", e);
			return "Problem: " + e;
		}
	}

	/**
	 * Writes the starter into the data folder: a script that starts this loader again with this
	 * Java, class path, settings and properties; the program's restart adds its arguments.
	 */
	static File writeStarter(File data, Properties given) throws IOException {
		StringBuilder command = new StringBuilder("#!/bin/sh\nexec ");
		command.append(quote(new File(System.getProperty("java.home"), "bin/java").getPath()));
		command.append(" -cp ").append(quote(System.getProperty("java.class.path")));
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("lanladex.") || key.equals("java.library.path")) {
				command.append(' ').append(quote("-D" + key + "=" + System.getProperty(key)));
			}
		}
		command.append(' ').append(Loader2.class.getName());
		for (String key : given.stringPropertyNames()) {
			command.append(' ').append(quote(key + "=" + given.getProperty(key)));
		}
		command.append(" \"$@\" >> ").append(quote(new File(data, "start.out").getPath())).append(" 2>&1 < /dev/null\n");
		File starter = new File(data, "start");
		Files.write(starter.toPath(), command.toString().getBytes(StandardCharsets.UTF_8));
		starter.setExecutable(true);
		return starter;
	}

	private static String quote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
