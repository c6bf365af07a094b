package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Key2Test {

	private static final byte[] TEXT = "the quick brown fox jumps over the lazy dog".getBytes(StandardCharsets.UTF_8);

	private static byte[] bytes(ByteBuffer b) {
		byte[] out = new byte[b.remaining()];
		b.get(out);
		return out;
	}

	@Test
	public void keyFromPasswordDecryptsWhatItEncrypted() {
		ByteBuffer sealed = new Key2("alice", "secret").encryptToBuffer(ByteBuffer.wrap(TEXT));
		byte[] cipherText = bytes(sealed.duplicate());
		assertFalse(java.util.Arrays.equals(TEXT, cipherText));
		// the same login (in any case) and password give the same key
		assertArrayEquals(TEXT, bytes(new Key2("ALICE", "secret").decryptToBuffer(sealed)));
	}

	@Test
	public void wrongPasswordDoesNotDecrypt() {
		ByteBuffer sealed = new Key2("alice", "secret").encryptToBuffer(ByteBuffer.wrap(TEXT));
		try {
			byte[] out = bytes(new Key2("alice", "Secret").decryptToBuffer(sealed));
			assertFalse(java.util.Arrays.equals(TEXT, out));
		} catch (RuntimeException expected) {
			// a padding failure is a refusal too
		}
	}

	@Test
	public void serializedKeyReadsBackAndVerifiesItsMac() {
		Key2 key = Key2.newInstance();
		Key2 copy = Key2.readKey(key.serialize());
		assertEquals(key, copy);
		byte[] mac = key.transformBytes(TEXT);
		assertTrue(copy.verify(TEXT, mac));
		mac[0] ^= 1;
		assertFalse(copy.verify(TEXT, mac));
		if (key.equals(Key2.newInstance())) {
			fail("two new keys are equal");
		}
	}
}
