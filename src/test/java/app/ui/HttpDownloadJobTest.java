package app.ui;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

/**
 * The HTTP download of a big file's content (GET /enccontents/<key> with Range headers, on the
 * host of the httpDownloadHost setting) from the replacement server, by the program's own
 * download job, block by block.
 */
public class HttpDownloadJobTest {

	@Test(timeout = 180000)
	public void aBigFileIsDownloadedByRanges() throws Exception {
		int httpPort;
		try (ServerSocket free = new ServerSocket(0)) {
			httpPort = free.getLocalPort();
		}
		System.setProperty("lanladex.standin.httpport", Integer.toString(httpPort));
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1", "httpDownloadHost=127.0.0.1:" + httpPort);

		byte[] data = new byte[700000];
		new Random(5).nextBytes(data);
		BlobItem item = new BlobItem("big.bin", System.currentTimeMillis(), data);
		ExternalSource plain = new ExternalSource(item, data.length, (TaskMonitor) null);
		DownloadConfig layout = new DownloadConfig(data.length);
		PatchSource encrypted = new PatchSource(Files.createTempDirectory("patch").toFile(), layout, plain, item, null);
		TreeContent content = (TreeContent) encrypted.openReader();
		// The server holds the encrypted content as a big file's upload leaves it.
		standin.server.getBlocks().put(content.getKey(), Files.readAllBytes(encrypted.getFile().toPath()));

		BigFileContent cached = (BigFileContent) Services2.getHost().getFileCache().getOrCreate(content);
		HttpDownloadJob job = new HttpDownloadJob(cached, Clock.now(), null, KeyPair.EMPTY);
		for (int i = 0; i < layout.getNumberOfBlocks(); i++) {
			job.downloader.downloadNextBlock();
		}
		BigLocalFile file = cached.getOpenFileHandle();
		assertTrue(file.allBlocksPresent());
		byte[] back = new byte[data.length];
		file.open(false);
		for (int at = 0; at < back.length;) {
			at += file.read(plain.getKey(), back, at, at, back.length - at);
		}
		file.close();
		assertArrayEquals(data, back);
	}
}
