package app.ui;

/**
 * Names of the heap dumps kept in the HeapDumps folder (PathProvider.getHeapDumpDir): each file
 * starts with this prefix and ends in ".hprof" (see HprofFileFilter).
 */
public final class HeapDumpSupport {

	public static String dumpFilePrefix = "heapdump-"; //$NON-NLS-1$

	private HeapDumpSupport() {
	}
}
