package app.ui;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/**
 * File content through the block services of the replacement server, by the program's own classes:
 * a blob of several pieces written by the blob store, uploaded once a commit refers to it and read
 * back from the block servers after they started again.
 */
public class BlocksJobTest {

	/** Answers the blob service's flag (BlobFlagMessage): whether the blob is stored completely. */
	static final class Flag extends ResponseFuture implements FlagVisitor {
		public void visitFlag(boolean stored) {
			setResult(stored);
		}
	}

	/** Whether the blob service has every piece of the blob; a request the link lost is asked again. */
	private static boolean stored(BidirectionalCache blobs, ContentRef ref) throws InterruptedException {
		while (true) {
			Flag flag = new Flag();
			blobs.submit(flag, ref.toKey());
			try {
				return (Boolean) flag.awaitResult();
			} catch (ChainedIOException e) {
				// the session opens a new link for the next request
			}
		}
	}

	@Test(timeout = 300000)
	public void aBlobOfSeveralPiecesIsUploadedAndReadBack() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1", "blobs=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "alice", "alice@example.org", "", "");
		App.getStore().login("alice", "secret1");
		ElementKey user = standin.server.getIdentity().named("alice").getUser();

		byte[] data = new byte[9 * 1024 * 1024 + 77];
		new Random(7).nextBytes(data);
		Arrays.fill(data, 4194304, 4194304 + 131072, (byte) 0);
		BidirectionalCache blobs = (BidirectionalCache) Services2.getHost().getExecutor();
		BlockInputStream stream = new BlockInputStream(new ByteArrayInputStream(data));
		ContentRef written = blobs.open(stream, null);
		BlockRange range = stream.withBlocks(written.getParent());
		Key2 key = stream.getStats();
		assertEquals(3, range.getPieceCount());
		// every block of the blob's bytes is cached, the zero block and the last one too
		assertEquals(1d, blobs.ratioOf(range.getBlobId()), 0);

		// The commit of the file refers to the blob, as FileElement.activate and ChangeTracker do (for
		// an element the server holds, the user's root, as the blob counts while its element is held).
		ByteBuffer header = ByteBuffer.allocate(23);
		header.put((byte) 1).putInt(0);
		ItemManager.getCurrentRoot().getRef().toBytes(header);
		ContentRef ref = written.withRef(new Digest2(header.array()), user);
		Bundle bundle = new Bundle(true);
		bundle.getHandles().add(new RequestMessage(ref.toKey(), null, range, new NodeList(user), (byte) 1, Standin.marker(user)));
		standin.server.getBlocks().committed(bundle, DataApplication.currentNetwork().getLocalPeer());
		blobs.getUploads().wake(0);

		while (!stored(blobs, ref)) {
			Thread.sleep(500);
		}
		assertEquals(data.length, standin.server.getBlocks().bytesOf(user));

		// The blocks stay in the server's data folder when it starts again.
		standin.server.stop();
		Standin again = Standin.start(standin.folder, standin.port);
		assertEquals(data.length, again.server.getBlocks().bytesOf(user));
		assertTrue(stored(blobs, ref));
		blobs.clearCache();
		ChunkReader reader = blobs.openReader(ref.toKey());
		byte[] read = new byte[data.length];
		long end = System.currentTimeMillis() + 120000;
		for (int at = 0; at < read.length;) {
			try {
				at += reader.read(key, at, read, at, read.length - at, RequestPriority.ASAP, 30000);
			} catch (Exception e) {
				// asked on the link the server's restart broke: the session waits before it connects again
				assertTrue(e.toString(), System.currentTimeMillis() < end);
				Thread.sleep(1000);
			}
		}
		assertArrayEquals(data, read);
	}
}
