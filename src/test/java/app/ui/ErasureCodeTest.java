package app.ui;

import static org.junit.Assert.assertArrayEquals;

import java.util.Random;

import org.junit.Test;

public class ErasureCodeTest {

	private static byte[] data(int size, long seed) {
		byte[] b = new byte[size];
		new Random(seed).nextBytes(b);
		return b;
	}

	/** Rebuilds the k source packets from the given k coded packets (sources lost, repairs kept). */
	private static void rebuild(ErasureCode code, int k, int packet, int[] kept) {
		byte[] source = data(k * packet, 42);
		byte[] coded = code.encodeBytes(source, kept);
		code.decodeBytes(coded, kept.clone());
		assertArrayEquals(source, coded);
	}

	@Test
	public void rebuildsTheDataFromAnyKOfNPacketsIn8BitField() {
		ErasureCode code = new ErasureCode(4, 8, 16, true, false);
		rebuild(code, 4, 16, new int[] { 7, 1, 5, 2 });
		rebuild(code, 4, 16, new int[] { 4, 5, 6, 7 });
	}

	@Test
	public void rebuildsTheDataFromAnyKOfNPacketsIn16BitField() {
		ErasureCode code = new ErasureCode(10, 300, 8, false, false);
		rebuild(code, 10, 8, new int[] { 299, 0, 150, 3, 11, 12, 250, 9, 100, 101 });
	}

	@Test
	public void decodesReceivedBuffersIntoTheSourceOrder() {
		ErasureCode code = new ErasureCode(3, 6, 4, true, false);
		byte[] source = data(12, 7);
		int[] indices = { 5, 0, 4 };
		byte[] coded = code.encodeBytes(source, indices);
		java.nio.ByteBuffer[] buffers = new java.nio.ByteBuffer[3];
		for (int i = 0; i < 3; i++) {
			buffers[i] = java.nio.ByteBuffer.wrap(coded, i * 4, 4);
		}
		assertArrayEquals(source, code.decodeBuffers(indices, buffers));
	}
}
