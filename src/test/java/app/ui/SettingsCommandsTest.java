package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Settings, status server and command names of a start without GUI, typed as a user types them
 * and read back from the settings the program itself keeps and uses.
 */
public class SettingsCommandsTest {

	private static Path data;

	@BeforeClass
	public static void start() throws Exception {
		data = Standin.start().startProgram("client", "nogui=1");
	}

	private static String run(String... words) {
		return Standin.command(words);
	}

	/** Job 63: cache size, temp folder and data folder, with undo of a pending move. */
	@Test(timeout = 60000)
	public void localDataSettings() throws Exception {
		// the file cache's limit, as the local data preferences set it
		ObjectCache cache = Services2.getHost().getFileCache();
		assertTrue(run("setCacheSize", "2", "GB").contains("New Cache size: 2 GB"));
		// the store keeps half of it while the block cache is in use, all of it else
		long quota = cache.getStorage().getUsage().getQuota();
		assertEquals(cache.getUsedSize() > quota ? 1L << 30 : 2L << 30, quota);
		// a size that is no number shows the usage and keeps the size
		assertTrue(run("setCacheSize", "ten", "GB").startsWith("Usage: setCacheSize AMOUNT UNIT"));
		assertEquals(quota, cache.getStorage().getUsage().getQuota());

		File temp = data.resolve("temp2").toFile();
		run("setTempPath", temp.getPath());
		assertTrue(run("showPaths").contains("Temp path: " + temp.getPath()));

		File moved = data.resolve("moved").toFile();
		assertTrue(run("setDataPath", moved.getPath()).contains("Data migration will take place on next restart."));
		assertEquals(moved.getPath(), Settings2.get().getWriter().getSettings().getPendingMove());
		run("undoSetDataPath");
		assertFalse(Settings2.get().getIndex().hasPendingMove());
	}

	/**
	 * Job 62: the typed limits in KB/s are what the network's congestion control caps at, never
	 * below 10 KB/s.
	 */
	@Test(timeout = 60000)
	public void bandwidthLimitsReachTheNetwork() {
		run("setOutrate", "20");
		run("setInrate", "8");
		TrafficLimits limits = DataApplication.currentNetwork().getConnection().getCongestionController().getLimits();
		assertEquals(20 * 1024, limits.getOutgoingLimit());
		assertEquals(10 * 1024, limits.getIncomingLimit());
		assertTrue(run("setInrate", "fast").startsWith("Problem: "));
		assertEquals(10 * 1024, limits.getIncomingLimit());
	}

	/** Job 61: port and bind address are stored for the next start; a port out of range is refused. */
	@Test(timeout = 60000)
	public void portAndBindAddressStored() {
		assertTrue(run("setPort", "80").contains("Port must be between 1024 and 65534"));
		run("setPort", "40123");
		assertEquals(40123, Settings2.get().getWriter().getTransferSettings().getLocalPort());
		run("setBindAddress", "127.0.0.1");
		assertEquals("127.0.0.1", Settings2.get().getWriter().getTransferSettings().getBindAddress());
		assertTrue(run("setBindAddress", "nohost.invalid").startsWith("Problem: "));
	}

	/** Job 66: restart on update is stored; a value that is no boolean shows the usage. */
	@Test(timeout = 60000)
	public void restartOnUpdateStored() {
		run("setRestartOnUpdate", "true");
		assertTrue(Settings2.get().getWriter().getUpdateSettings().getRestartOnUpdate());
		assertTrue(run("setRestartOnUpdate", "maybe").startsWith("Usage: setRestartOnUpdate"));
		assertTrue(run("showSettings").contains("Restart on update: true"));
	}

	/** Job 73: the status server answers its three pages on the given port until it is disabled. */
	@Test(timeout = 60000)
	public void statusServerPages() throws Exception {
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		assertTrue(run("enableStatusServer", "nohost.invalid", "80").startsWith("Usage: enableStatusServer"));
		run("enableStatusServer", "127.0.0.1", Integer.toString(port));
		assertEquals(Integer.toString(port), run("showStatusServerPort").trim());
		for (String page : new String[] { "/status", "/trace", "/log" }) {
			assertEquals(page, 200, get(port, page));
		}
		run("disableStatusServer");
		try {
			get(port, "/status");
			fail("still answering");
		} catch (IOException refused) {
			// stopped
		}
	}

	private static int get(int port, String page) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + page).openConnection();
		c.setConnectTimeout(3000);
		c.setReadTimeout(5000);
		try {
			return c.getResponseCode();
		} finally {
			c.disconnect();
		}
	}

	/**
	 * Job 74: help lists the programmatic API names; they hold a name and no shell body, so typed
	 * they match no command and their help says so.
	 */
	@Test(timeout = 60000)
	public void apiCommandNames() {
		String help = run("help");
		for (String name : new String[] { "openSession", "getQuota", "requestUpload", "listChildren", "getMetadata" }) {
			assertTrue(name, help.contains("\n" + name + "\n"));
		}
		assertNull(run("openSession"));
		assertEquals("No help available for getQuota", run("help", "getQuota").trim());
	}

	/** Job 60: the trading limit takes whole gigabytes from 1 to 100 only. */
	@Test(timeout = 60000)
	public void tradingLimitRange() {
		for (String wrong : new String[] { "0", "101" }) {
			assertTrue(wrong, run("setTradingLimit", wrong).startsWith("Usage: setTradingLimit AMOUNT_IN_GB"));
		}
		assertTrue(run("setTradingLimit", "ten").startsWith("Problem: invalid input string."));
	}
}
