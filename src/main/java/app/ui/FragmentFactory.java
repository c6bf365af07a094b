/*
 * Queue worker on a low-priority daemon thread. For each queued FragmentFetcher it passes the sink
 * connection, the source file hash and the checksum flag. Separately, encode erasure-codes the
 * local file into the requested fragments. It reads the file one block at a time, zero-pads the
 * last block and encodes each block with a coder built on first use. It then appends one unitSize
 * piece per requested fragment to a CachedFragment. Outside debug mode, when that coder reports
 * itself native, a second non-native coder re-encodes the first requested fragment as a
 * cross-check.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentFactory extends QueueWorker {
	private static final Logger log = LoggerFactory.getLogger(FragmentFactory.class);

	/**
	 * Total buffer budget that encode splits across all fragments: 512 KiB in debug mode,
	 * otherwise 2 MiB.
	 */
	private static final int BLOCK_SIZE = Flags.debugMode ? 512 * 1024 : 2 * 1024 * 1024;

	private final boolean useChecksum;

	private final Connection2 sink;

	private final BigLocalFile source;

	private final DownloadConfig parameters;

	private ErasureCode nativeCoder;

	private ErasureCode javaCoder;

	/**
	 * Set once getJavaCoder has decided, so a null javaCoder after a non-native first coder is not
	 * re-evaluated on every block.
	 */
	private boolean javaCoderResolved = false;

	private final boolean useNative;

	public FragmentFactory(Connection2 sink, BigLocalFile source, DownloadConfig parameters, boolean useNative, boolean useChecksum) {
		super("Fragment Factory");
		assert source != null;
		this.source = source;
		this.parameters = parameters;
		this.useChecksum = useChecksum;
		this.sink = sink;
		this.useNative = useNative;
	}

	private ErasureCode getNativeCoder() {
		if (nativeCoder == null) {
			nativeCoder = new ErasureCode(parameters.getSliceM(), parameters.getSliceN(), parameters.getUnitSize(),
					false, useNative);
		}
		return nativeCoder;
	}

	/**
	 * Returns null in debug mode or when the first coder is not native; encode then skips the
	 * cross-check.
	 */
	private ErasureCode getJavaCoder() {
		if (Flags.debugMode == true) {
			return null;
		}
		if (!javaCoderResolved) {
			if (getNativeCoder().isNative()) {
				javaCoder = new ErasureCode(parameters.getSliceM(), parameters.getSliceN(), parameters.getUnitSize(),
						false, false);
			}
			javaCoderResolved = true;
		}
		return javaCoder;
	}

	/**
	 * Asserts the worker has no thread yet. The thread is a daemon, so it does not keep the JVM
	 * alive, and it runs at minimum priority.
	 */
	@Override
	protected void startThread(String name) {
		assert thread == null;
		thread = new Thread(this, name);
		thread.setDaemon(true);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	protected void fetchFragment(FragmentFetcher ff) {

		ff.fetch(sink, source.getHash(), useChecksum);
	}

	public CachedFragment[] encode(int[] fragments2Upload) throws IOException, InterruptedException {
		// The source is opened before any reading, and the outer finally closes it whether
		// encoding succeeds or throws.
		source.open(false);

		try {
			int sliceCount = parameters.getNumberOfBlocks();
			int unitSize = parameters.getUnitSize();
			int sliceLen = sliceCount * unitSize;

			CachedFragment[] fileParts = new CachedFragment[fragments2Upload.length];
			IOException lastIOException = null;
			try {
				for (int index = 0; index < fileParts.length; index++) {
					// Example: with 4 fragments, 2 MiB / 4 gives 512 KiB, which the 128 KiB cap
					// reduces further. If sliceLen is smaller, say 10 blocks of 4096 bytes
					// (40960), that smaller value wins. When no fragments are requested, the loop
					// never runs, so the division is never reached.
					int bufSize = Math.min(Math.min(BLOCK_SIZE / fileParts.length, sliceLen), 128 * 1024);
					fileParts[index] = new CachedFragment((short) fragments2Upload[index], source.getHash(), sliceLen,
							bufSize);
				}

				byte[] fileBlock = new byte[source.getBlockSize()];
				byte[] result;
				for (int sliceNumber = 0; sliceNumber < sliceCount; sliceNumber++) {
					// Checked once per block; Thread.interrupted also clears the flag before the
					// exception is thrown.
					if (Thread.interrupted()) {
						throw new InterruptedException();
					}

					AppContext.getInstance().awaitShutdown();
					int size = source.readBlock(sliceNumber, fileBlock);
					/*
					 * pad the last block with zeros
					 */
					if (sliceNumber == sliceCount - 1) {
						for (int i = size; i < fileBlock.length; i++) {
							fileBlock[i] = 0;
						}
					}

					ErasureCode javaCode = getJavaCoder();

					if (javaCode == null || fragments2Upload.length == 0) {
						result = getNativeCoder().encodeBytes(fileBlock, fragments2Upload);
					} else {
						// cross-check the native coder against the Java one on the first fragment
						result = getNativeCoder().encodeBytes(fileBlock.clone(), fragments2Upload);
						byte[] javaResult = javaCode.encodeBytes(fileBlock, new int[] { fragments2Upload[0] });

						// Only the first fragment's unitSize bytes are compared, because the Java
						// coder was asked for just that fragment.
						boolean res = sameBytes(result, javaResult);

						if (!res) {
							// Logged before the assert, so a mismatch is recorded even when
							// assertions are disabled.
							log.error(buildMismatchMessage(getNativeCoder(), result, javaCode, javaResult));
						}
						assert res : buildMismatchMessage(getNativeCoder(), result, javaCode, javaResult);
					}

					int terminalCount = fragments2Upload.length;
					for (int i = 0; i < terminalCount; i++) {
						// result holds the requested fragments back to back. With a unitSize of
						// 4096, fragment 2's piece of this block starts at offset 8192.
						fileParts[i].write(result, i * unitSize, unitSize);
					}
				}
			} catch (IOException e) {
				// The error is held rather than thrown at once, so every created part still gets
				// finish() below.
				lastIOException = e;
			} finally {
				for (CachedFragment part : fileParts) {
					if (part != null) {
						try {
							part.finish();
						} catch (IOException e) {
							// Keeps the first failure; later finish errors are dropped.
							if (lastIOException == null) {
								lastIOException = e;
							}
						}
					}
				}
				if (lastIOException != null) {
					throw lastIOException;
				}
			}

			return fileParts;
		} finally {
			source.close();
		}
	}

	/**
	 * Memory differences are included only for a coder whose integrity check returns nonzero.
	 */
	private String buildMismatchMessage(ErasureCode nativeCode, byte[] nativeResult, ErasureCode javaCode, byte[] javaResult) {
		String nativeMemoryDiffs = "memory check ok";
		String javaMemoryDiffs = "memory check ok";
		if (nativeCode.checkMemoryIntegrity() != 0) {
			nativeMemoryDiffs = nativeCode.getMemoryDifferences();
		}
		if (javaCode.checkMemoryIntegrity() != 0) {
			javaMemoryDiffs = javaCode.getMemoryDifferences();
		}
		return "erasure coding implementations created different redundant lines: " + "native (" + nativeCode
				+ ", " + nativeMemoryDiffs + ") produced: " + Formatter.bytesToHex(nativeResult, javaResult.length) + " " + "java ("
				+ javaCode + ", " + javaMemoryDiffs + ") produced: "
				+ Formatter.bytesToHex(javaResult, javaResult.length);
	}

	/**
	 * Compares only res.length bytes; result must be at least that long, as the assert states.
	 */
	private boolean sameBytes(byte[] result, byte[] res) {
		assert result.length >= res.length : "native: " + result.length + " java: " + res.length;
		for (int index = 0; index < res.length; index++) {
			if (res[index] != result[index]) {
				return false;
			}
		}
		return true;
	}

	public int getParityCount() {
		return parameters.getSliceN();
	}

	public int getDataCount() {
		return parameters.getSliceM();
	}

	@Override
	protected void processItem(Object item) {
		FragmentFetcher fragmentFetcher = (FragmentFetcher) item;

		fetchFragment(fragmentFetcher);
	}
}
