/*
 * Delegates every stream call to the wrapped stream, and the read and skip methods also pass their
 * count, divided by the unit size, to the monitor's setTotal.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that reports the amount read, in units of the given size, to a task monitor.
 */
public class CountingInputStream extends InputStream {

	private InputStream wrapped;
	private TaskMonitor counter;
	/**
	 * Must not be zero, because read and skip divide by it.
	 */
	private int unitSize;

	public CountingInputStream(InputStream wrapped, TaskMonitor counter, int unitSize) {
		this.wrapped = wrapped;
		this.counter = counter;
		this.unitSize = unitSize;
	}

	@Override
	public int available() throws IOException {
		return wrapped.available();
	}

	@Override
	public void close() throws IOException {
		wrapped.close();
	}

	@Override
	public void mark(int readlimit) {
		wrapped.mark(readlimit);
	}

	@Override
	public void reset() throws IOException {
		wrapped.reset();
	}

	@Override
	public boolean markSupported() {
		return wrapped.markSupported();
	}

	@Override
	public int read() throws IOException {
		try {
			int read = wrapped.read();
			counter.setTotal(1 / unitSize);
			return read;
		} catch (TaskAbortException e) {
			// A TaskAbortException from the read or the monitor becomes the cause of a plain
			// IOException, so callers handle only the InputStream exception type and can still get
			// the abort through getCause.
			throw (IOException) new IOException().initCause(e);
		}
	}

	@Override
	public long skip(long n) throws IOException {
		try {
			long read = wrapped.skip(n);
			counter.setTotal(read / unitSize);
			return read;
		} catch (TaskAbortException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		try {
			int read = wrapped.read(b, off, len);
			// Integer division drops partial units: 3000 bytes read with a unit size of 1024
			// reports 2.
			counter.setTotal(read / unitSize);
			return read;
		} catch (TaskAbortException e) {
			throw (IOException) new IOException().initCause(e);
		}
	}

	@Override
	public String toString() {
		return wrapped.toString();
	}
}
