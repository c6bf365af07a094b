package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The start after an install: the data folder as the installer leaves it (InstallerFacade notes
 * the folders to move, tempbase and temproam, in the loader's properties), the program moves them
 * as it starts and shows its progress window "Path migrater installing folders", which closes when
 * the work has ended, also when it ended before the window opened; the login window stays.
 */
public class MigrationWindowJobTest {

	@Test(timeout = 180000)
	public void theMigrationWindowClosesWhenTheWorkHasEnded() throws Exception {
		Standin standin = Standin.start();
		Path data = standin.folder.resolve("client");
		Files.createDirectories(data);
		Files.write(data.resolve("loader.properties"), ("installed=true\ntempbase=" + data.resolve("base")
				+ "\ntemproam=" + data.resolve("roaming") + "\n").getBytes());
		standin.startProgram("client", "nomount=1");
		Windows.shell(Messages2.getString("LoginFacade.0"), 60000);
		String title = Messages2.getString("PathMigrater.InstallingFolders");
		Thread.sleep(3000);
		for (long end = System.currentTimeMillis() + 20000; Windows.texts().contains(title); Thread.sleep(300)) {
			assertTrue(Windows.texts(), System.currentTimeMillis() < end);
		}
		assertNull(AppContext.applicationInfo.getProperty("tempbase"));
		assertTrue(Windows.texts(), Windows.texts().contains(Messages2.getString("LoginFacade.0")));
	}
}
