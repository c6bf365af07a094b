package app.ui;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.Random;

import org.junit.Test;

/**
 * A small file's content through the content service of the replacement server, by the program's
 * own classes: encrypted into the cache, uploaded by its small-content job and fetched again.
 */
public class SmallContentJobTest {

	/** Receives the stored bytes of a content (DigestRequest). */
	static final class Digest extends ResponseFuture implements DigestListener {
		public void onDigest(byte[] bytes) {
			setResult(bytes);
		}
	}

	@Test(timeout = 180000)
	public void aSmallContentIsUploadedAndFetched() throws Exception {
		Standin standin = Standin.start();
		standin.startProgram("client", "nogui=1");
		new CreateAccountFacade().createAccount("secret1", "secret1", "alice", "alice@example.org", "", "");
		App.getStore().login("alice", "secret1");
		ElementKey user = standin.server.getIdentity().named("alice").getUser();

		byte[] data = new byte[20000];
		new Random(3).nextBytes(data);
		ExternalSource plain = new ExternalSource(System.currentTimeMillis(), data);
		PatchSource encrypted = new PatchSource(data, plain);
		SingleChunkContent content = (SingleChunkContent) encrypted.openReader();
		SmallFileContent cached = (SmallFileContent) Services2.getHost().getFileCache().getOrCreate(content);
		cached.writeData(plain, encrypted);

		cached.readAt(Clock.now(), new KeyPair(user, new ElementKey(9, 1, (byte) 18)));
		for (long end = System.currentTimeMillis() + 60000; !standin.server.getBlocks().isStored(content.getKey()); Thread.sleep(200)) {
			assertTrue("not uploaded", System.currentTimeMillis() < end);
		}

		Digest fetched = new Digest();
		Services2.getHost().getCache().onDigestReply(fetched, content.getKey());
		byte[] stored = (byte[]) fetched.awaitResult();
		ByteBuffer read = plain.getKey().decryptToBuffer(ByteBuffer.wrap(stored), 0);
		byte[] back = new byte[read.remaining()];
		read.get(back);
		assertArrayEquals(data, back);
	}
}
