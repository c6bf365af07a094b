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
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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

		// Logging is set up once before the command thread can log; launch then configures it.
		LoggerFactory.getILoggerFactory();
		IApplication app;
		try {
			app = (IApplication) Class.forName(System.getProperty("lanladex.application", Lanladex.class.getName()))
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no application " + System.getProperty("lanladex.application"), e);
		}
		// Later command lines come on standard input, one a line, while launch runs the program.
		Thread commands = new Thread(() -> {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					line = line.trim();
					if (!line.isEmpty()) {
						System.out.println(app.execute(line.split("\\s+")));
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

	/** This loader has no instance socket: later command lines come on standard input. */
	@Override
	public void stopInstanceSocket() {
	}
}
