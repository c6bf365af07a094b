package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * A file replaced on the user's other machine: after the laptop (a second program signed in as the
 * same user) uploads a new content under the same name, this machine lists the new size (a typed
 * program hears of it through the stamps of the user's elements, asked for again once they are 30 s
 * old).
 */
public class OtherMachineVersionJobTest {

	@Test(timeout = 300000)
	public void aFileReplacedOnTheOtherMachineIsListedWithItsNewSize() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		FriendsJobTest.createAndLogIn("alice", "secret1");
		FolderJobsTest.mkdir("Files");
		Path one = Files.createDirectories(standin.folder.resolve("one")), two = Files.createDirectories(standin.folder.resolve("two"));
		Files.write(one.resolve("apple.txt"), "eleven byte".getBytes());
		Files.write(two.resolve("apple.txt"), "twenty-two bytes, now.".getBytes());
		assertTrue(Standin.command("upload", one.resolve("apple.txt").toString(), "alice/Files").contains("Uploaded"));
		assertTrue(Standin.command("list", "alice/Files").contains("apple.txt\t11 B"));
		try (Standin.Remote laptop = standin.startSecondProgram("laptop", "nogui=1")) {
			assertTrue(laptop.call(Standin.class, "command", "login", "alice", "secret1").contains("Logged in"));
			assertTrue(laptop.call(Standin.class, "command", "list", "alice/Files").contains("apple.txt\t11 B"));
			assertTrue(laptop.call(Standin.class, "command", "upload", two.resolve("apple.txt").toString(), "alice/Files").contains("Uploaded"));
			assertTrue(laptop.call(Standin.class, "command", "list", "alice/Files").contains("apple.txt\t22 B"));
			String list = "";
			for (long end = System.currentTimeMillis() + 90000; !list.contains("apple.txt\t22 B") && System.currentTimeMillis() < end; Thread.sleep(1000)) {
				list = Standin.command("list", "alice/Files");
			}
			assertTrue(list, list.contains("apple.txt\t22 B"));
		}
	}
}
