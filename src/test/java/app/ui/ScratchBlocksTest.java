package app.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.Test;

public class ScratchBlocksTest {

	@Test(timeout = 240000)
	public void uploadAndDownload() throws Exception {
		Standin standin = Standin.start();
		System.out.println("FOLDER " + standin.folder);
		standin.startProgram("client", "nogui=1", "blobs=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "alice", "alice@example.org", "", "");
		System.out.println("LOGIN " + Standin.command("login", "alice", "secret1"));
		Path src = standin.folder.resolve("src");
		Files.createDirectories(src);
		byte[] small = new byte[20000];
		new Random(1).nextBytes(small);
		Files.write(src.resolve("small.bin"), small);
		byte[] big = new byte[5 * 1024 * 1024 + 12345];
		new Random(2).nextBytes(big);
		Files.write(src.resolve("big.bin"), big);
		Folder2 root = (Folder2) ItemManager.getCurrentRoot();
		root.createChild(new RootName("Test"), 0, 0, null);
		Services2.getManager().getScheduler().waitIdle();
		Services2.getManager().getReplicator().awaitRequestSize(0);
		Thread.sleep(3000);
		System.out.println("LIST0 " + Standin.command("list", "alice"));
		System.out.println("UPLOAD1 " + Standin.command("upload", src.resolve("small.bin").toString(), "alice/Test"));
		System.out.println("UPLOAD2 " + Standin.command("upload", src.resolve("big.bin").toString(), "alice/Test"));
		Thread.sleep(20000);
		System.out.println("LIST " + Standin.command("list", "alice/Test"));
		Path dst = standin.folder.resolve("dst");
		Files.createDirectories(dst);
		System.out.println("DOWN1 " + Standin.command("download", "alice/Test/small.bin", dst.toString()));
		System.out.println("DOWN2 " + Standin.command("download", "alice/Test/big.bin", dst.toString()));
		assertArrayEquals(small, Files.readAllBytes(dst.resolve("small.bin")));
		assertArrayEquals(big, Files.readAllBytes(dst.resolve("big.bin")));
	}
}
