package app.ui;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

/**
 * A file over 300 000 bytes uploaded without the run property blobs=1 is kept as a big file whose
 * fragments go to peers, which this server is not: the server holds none of it, the machine that
 * uploaded it downloads it, and another machine of the user gets the program's error.
 */
public class BigFileJobTest {

	@Test(timeout = 300000)
	public void aBigFileWithoutBlobsStaysOnItsMachine() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		FriendsJobTest.createAndLogIn("alice", "secret1");
		FolderJobsTest.mkdir("Files");
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		byte[] big = new byte[5 * 1024 * 1024];
		new Random(8).nextBytes(big);
		Files.write(src.resolve("big.bin"), big);
		assertFalse(Standin.command("upload", src.resolve("big.bin").toString(), "alice/Files").contains("Problem"));
		Path here = standin.folder.resolve("here");
		Files.createDirectories(here);
		assertTrue(Standin.command("download", "alice/Files/big.bin", here.toString()).contains("Downloaded"));
		assertArrayEquals(big, Files.readAllBytes(here.resolve("big.bin")));
		assertEquals(0, standin.server.getBlocks().bytesOf(standin.server.getIdentity().named("alice").getUser()));

		Path there = standin.folder.resolve("there");
		Files.createDirectories(there);
		try (Standin.Remote laptop = standin.startSecondProgram("laptop", "nogui=1")) {
			assertTrue(laptop.call(Standin.class, "command", "login", "alice", "secret1").contains("Logged in"));
			String download = laptop.call(Standin.class, "command", "download", "alice/Files/big.bin", there.toString());
			assertTrue(download, download.startsWith("Problem: Read request timed out, data not here"));
		}
		assertFalse(Files.exists(there.resolve("big.bin")));
	}
}
