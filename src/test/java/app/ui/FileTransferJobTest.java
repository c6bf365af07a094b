package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

/**
 * Uploading and downloading files from the program's start with its typed commands (nogui=1): a
 * small file and one of several pieces go up into a folder; after the server started again, the
 * user's other data folder, in a program of its own, lists and downloads them, once a block the
 * server lost or holds changed failed the download with the program's error. A program started
 * again on its own data folder sends a block the server lost again and downloads what it uploaded
 * before.
 */
public class FileTransferJobTest {

	@Test(timeout = 600000)
	public void filesGoUpAndComeBackAfterARestart() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1", "blobs=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "Uploader", "uploader@example.org", "", "");
		assertTrue(Standin.command("login", "Uploader", "secret1").contains("Logged in as Uploader"));
		((RemoteUser) ItemManager.getCurrentRoot()).createChild(new RootName("Files"), 0, 0, null);
		assertTrue(FolderJobsTest.treeShows("Files").startsWith("true"));

		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		byte[] small = new byte[20000];
		new Random(1).nextBytes(small);
		Files.write(src.resolve("small.bin"), small);
		byte[] big = new byte[5 * 1024 * 1024 + 12345];
		new Random(2).nextBytes(big);
		Files.write(src.resolve("big.bin"), big);
		assertFalse(Standin.command("upload", src.resolve("small.bin").toString(), "Uploader/Files").contains("Problem"));
		assertFalse(Standin.command("upload", src.resolve("big.bin").toString(), "Uploader/Files").contains("Problem"));
		ElementKey user = standin.server.getIdentity().named("Uploader").getUser();
		int machine = DataApplication.currentNetwork().getLocalPeer().getId();
		for (long end = System.currentTimeMillis() + 120000; standin.server.getBlocks().bytesOf(user) < small.length + big.length
				|| !standin.server.getBlocks().owed(machine, 0).getItems().isEmpty();) {
			assertTrue("not uploaded: " + standin.server.getBlocks().bytesOf(user), System.currentTimeMillis() < end);
			Thread.sleep(500);
		}

		standin.server.stop();
		Standin again = Standin.start(standin.folder, standin.port);
		Path dst = standin.folder.resolve("dst");
		Files.createDirectories(dst);
		try (Standin.Remote laptop = again.startSecondProgram("laptop", "nogui=1", "blobs=1")) {
			assertTrue(laptop.call(Standin.class, "command", "login", "Uploader", "secret1").contains("Logged in"));
			String list = laptop.call(Standin.class, "command", "list", "Uploader/Files");
			assertTrue(list, list.contains("small.bin") && list.contains("big.bin"));
			assertTrue(laptop.call(Standin.class, "command", "download", "Uploader/Files/small.bin", dst.toString()).contains("Downloaded"));
			// A block the server lost, or holds changed, fails the download with the program's error.
			File[] pieces = again.server.getData().file("blocks").listFiles();
			for (File block : new File[] { new File(pieces[0], "0"), new File(pieces[1], "0") }) {
				byte[] kept = Files.readAllBytes(block.toPath());
				for (byte[] lost : new byte[][] { null, new byte[kept.length] }) {
					if (lost == null) {
						assertTrue(block.delete());
					} else {
						Files.write(block.toPath(), lost);
					}
					String failed = laptop.call(Standin.class, "command", "download", "Uploader/Files/big.bin", dst.toString());
					assertEquals("Problem: DownloadFailedException", failed.trim());
					assertFalse(Files.exists(dst.resolve("big.bin")));
				}
				Files.write(block.toPath(), kept);
			}
			assertTrue(laptop.call(Standin.class, "command", "download", "Uploader/Files/big.bin", dst.toString()).contains("Downloaded"));
		}
		assertArrayEquals(small, Files.readAllBytes(dst.resolve("small.bin")));
		assertArrayEquals(big, Files.readAllBytes(dst.resolve("big.bin")));
	}

	@Test(timeout = 600000)
	public void theProgramStartedAgainDownloadsWhatItUploaded() throws Exception {
		Standin standin = Standin.start();
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		byte[] big = new byte[4 * 1024 * 1024 + 999];
		new Random(4).nextBytes(big);
		Files.write(src.resolve("big.bin"), big);
		try (Standin.Remote first = standin.startSecondProgram("client", "nogui=1", "blobs=1")) {
			first.call(FriendsJobTest.class, "createAndLogIn", "alice", "secret1");
			first.call(FolderJobsTest.class, "mkdir", "Files");
			String upload = first.call(Standin.class, "command", "upload", src.resolve("big.bin").toString(), "alice/Files");
			assertFalse(upload, upload.contains("Problem"));
			int machine = Integer.parseInt(first.call(FileTransferJobTest.class, "machine"));
			ElementKey user = standin.server.getIdentity().named("alice").getUser();
			for (long end = System.currentTimeMillis() + 120000; standin.server.getBlocks().bytesOf(user) < big.length
					|| !standin.server.getBlocks().owed(machine, 0).getItems().isEmpty();) {
				assertTrue("not uploaded", System.currentTimeMillis() < end);
				Thread.sleep(500);
			}
			first.call(Standin.class, "command", "logout");
		}
		// A block the server lost is sent again by the program as it starts again.
		File lost = new File(standin.server.getData().file("blocks").listFiles()[0], "0");
		assertTrue(lost.delete());
		Path dst = standin.folder.resolve("dst");
		Files.createDirectories(dst);
		try (Standin.Remote again = standin.startSecondProgram("client", "nogui=1", "blobs=1")) {
			assertTrue(again.call(Standin.class, "command", "login", "alice", "secret1").contains("Logged in"));
			for (long end = System.currentTimeMillis() + 60000; !lost.isFile();) {
				assertTrue("not sent again", System.currentTimeMillis() < end);
				Thread.sleep(500);
			}
			String download = again.call(Standin.class, "command", "download", "alice/Files/big.bin", dst.toString());
			assertTrue(download, download.contains("Downloaded"));
		}
		assertArrayEquals(big, Files.readAllBytes(dst.resolve("big.bin")));
	}

	/** In the program's JVM: the id of its machine, as the server knows it. */
	public static String machine(String... none) {
		return Integer.toString(DataApplication.currentNetwork().getLocalPeer().getId());
	}
}
