package app.ui;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import com.lanladex.loader2.Loader2;
import com.lanladex.standin.LoopbackServer;

/**
 * A first start without GUI, as the loader makes it: the machine registers with the (stand-in)
 * server and keeps its record, and the typed commands answer from this start's data folder.
 */
public class StartTest {

	@Test(timeout = 120000)
	public void headlessFirstStartAnswersTypedCommands() throws Exception {
		Path data = Files.createTempDirectory("lanladex-start");
		File key = data.resolve("standin.key").toFile();
		System.setProperty("lanladex.standin.port", "38598");
		System.setProperty("lanladex.standin.keyfile", key.getPath());
		daemon(() -> LoopbackServer.main(new String[0]));
		File hex = new File(key.getPath() + ".hex");
		while (!hex.isFile() || hex.length() == 0) {
			Thread.sleep(100);
		}
		System.setProperty("lanladex.server.proxy.ports", "38598");
		System.setProperty("lanladex.server.publickey", new String(Files.readAllBytes(hex.toPath())).trim());
		System.setProperty("lanladex.data", data.toString());
		System.setIn(new ByteArrayInputStream(new byte[0]));
		daemon(() -> Loader2.main(new String[] { "nogui=1" }));

		String base = data.resolve("base").toString();
		String paths = null;
		while (paths == null || !paths.contains(base)) {
			Thread.sleep(500);
			paths = CommandRegistry.getInstance().execute(new String[] { "showPaths" });
		}
		File record = new File(base, "Data/Machine.dat");
		while (!record.isFile()) {
			Thread.sleep(500);
		}
		String version = CommandRegistry.getInstance().execute(new String[] { "version" });
		assertTrue(version, version.startsWith("Lanladex "));
	}

	private interface Body {
		void run() throws Exception;
	}

	private static void daemon(Body body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
