package app.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.Test;

/**
 * A first start without GUI, as the loader makes it: the machine registers with the (stand-in)
 * server and keeps its record, and the typed commands answer from this start's data folder.
 */
public class StartTest {

	@Test(timeout = 120000)
	public void headlessFirstStartAnswersTypedCommands() throws Exception {
		Standin standin = Standin.start();
		Path data = standin.startProgram("client", "nogui=1");
		File record = new File(data.resolve("base").toFile(), "Data/Machine.dat");
		while (!record.isFile()) {
			Thread.sleep(500);
		}
		String version = Standin.command("version");
		assertTrue(version, version.startsWith("Lanladex "));
	}
}
