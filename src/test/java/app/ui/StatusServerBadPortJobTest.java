package app.ui;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import com.lanladex.loader2.Loader2;

/**
 * Job 73 through later starts on the data folder: a typed enableStatusServer with a port that is
 * no number fails, and the loader answers the next start's command all the same.
 */
public class StatusServerBadPortJobTest {

	@Test(timeout = 300000)
	public void aFailingCommandLeavesTheLoaderReading() throws Exception {
		Standin standin = Standin.start();
		File base = standin.startProgram("client", "nogui=1").resolve("base").toFile();
		Loader2.handOn(base, Arrays.asList("enableStatusServer", "127.0.0.1", "notaport"));
		String version = Loader2.handOn(base, Arrays.asList("version"));
		assertTrue(version, version != null && version.startsWith("Lanladex "));
	}
}
