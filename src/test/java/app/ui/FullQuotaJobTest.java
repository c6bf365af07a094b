package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

/**
 * A full quota from the program's start without GUI, on a server whose accounts get 100 000 bytes
 * (lanladex.standin.quota): two typed uploads start while there is space left, the second takes
 * the use past the limit; once the program has read its quota again (showQuota, which shows no
 * free space), it refuses a third typed upload with its quota error, and nothing of it is stored.
 */
public class FullQuotaJobTest {

	private static Path file(Standin standin, int n) throws Exception {
		Path file = standin.folder.resolve("part" + n + ".bin");
		byte[] bytes = new byte[60000];
		new Random(n).nextBytes(bytes);
		Files.write(file, bytes);
		return file;
	}

	@Test(timeout = 240000)
	public void aFullQuotaRefusesATypedUpload() throws Exception {
		System.setProperty("lanladex.standin.quota", "100000");
		Standin standin;
		try {
			standin = Standin.start();
		} finally {
			System.clearProperty("lanladex.standin.quota");
		}
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Bobby", "bobby@example.org", "", "");
		assertTrue(Standin.command("login", "Bobby", "secret1").contains("Logged in as Bobby"));
		ElementKey user = Services2.getConfig().getUserId();
		((RemoteUser) ItemManager.getCurrentRoot()).createChild(new RootName("Files"), 0, 0, null);
		assertTrue(FolderJobsTest.treeShows("Files").startsWith("true"));

		for (int n = 1; n <= 2; n++) {
			long before = standin.server.getQuota().usedBy(user);
			String out = Standin.command("upload", file(standin, n).toString(), "Bobby/Files");
			assertFalse(out, out.contains("Problem"));
			while (standin.server.getQuota().usedBy(user) < before + 60000) {
				Thread.sleep(300);
			}
		}
		long full = standin.server.getQuota().usedBy(user);
		assertTrue(Standin.command("showQuota").contains("Free storage: -"));
		String out = Standin.command("upload", file(standin, 3).toString(), "Bobby/Files");
		assertTrue(out, out.contains("Problem: " + new QuotaExceededException().getLocalizedMessage()));
		Services2.getManager().getScheduler().waitIdle();
		assertEquals(full, standin.server.getQuota().usedBy(user));
		String list = Standin.command("list", "Bobby/Files");
		assertTrue(list, list.contains("part2.bin") && !list.contains("part3.bin"));
		standin.server.stop();
	}
}
