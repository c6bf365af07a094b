package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Copies a stream to another while reporting the bytes copied to a task monitor.
 */
public final class StreamCopier {

	private static final int BUFFER_SIZE = 64 * 1024;

	private StreamCopier() {
	}

	/**
	 * Copies until the end of in and returns the number of bytes copied. Each chunk is added to
	 * the monitor's work done; an abort of the task stops the copy with an InterruptedIOException.
	 */
	public static long copy(InputStream in, OutputStream out, TaskMonitor monitor) throws IOException, TaskAbortException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
			if (monitor != null) {
				monitor.setTotal(n);
				try {
					monitor.check();
				} catch (TaskAbortException e) {
					InterruptedIOException ie = new InterruptedIOException("copy aborted after " + total + " bytes");
					ie.initCause(e);
					throw ie;
				}
			}
		}
		out.flush();
		return total;
	}
}
