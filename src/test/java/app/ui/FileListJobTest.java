package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The typed list on the user's second machine: a file another machine of the user uploaded, not
 * downloaded here, is listed as a file with its size, not as a folder.
 */
public class FileListJobTest {

	@Test(timeout = 600000)
	public void aFileOfTheOtherMachineIsListedWithItsSize() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("m1", "nogui=1");
		FriendsJobTest.createAndLogIn("alice", "secret1");
		FolderJobsTest.mkdir("Files");
		Path mid = standin.folder.resolve("mid.bin");
		Files.write(mid, new byte[200000]);
		assertTrue(Standin.command("upload", mid.toString(), "alice/Files").contains("Uploaded"));
		try (Standin.Remote m2 = standin.startSecondProgram("m2", "nogui=1")) {
			assertTrue(m2.call(Standin.class, "command", "login", "alice", "secret1").contains("Logged in"));
			String list = m2.call(Standin.class, "command", "list", "alice/Files");
			assertTrue(list, list.contains("mid.bin\t195.31 KB") && !list.contains("mid.bin/"));
		}
	}
}
