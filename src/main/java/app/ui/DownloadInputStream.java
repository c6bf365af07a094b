/*
 * InputStream over CachedFileContent that reads from its own offset and passes a one-slot handles
 * array. handles[0] is then read back as the ReadStream of the running download. On a concurrency
 * limit, the read sleeps ten seconds and retries, but only when retryOnFailure is set. On a
 * timeout, it retries while that download is still running. Interruption surfaces as
 * InterruptedIOException. cancel waits for the download to complete and leave the host's transfer
 * queue.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadInputStream extends InputStream {

	private static final Logger log = LoggerFactory.getLogger(DownloadInputStream.class);
	private ReadStream[] handles;
	private CachedFileContent source;
	/**
	 * Position of the next byte to read; advanced by reads and skip, and bounded by
	 * source.length().
	 */
	private long offset;
	private boolean retryOnFailure;
	
	public DownloadInputStream(CachedFileContent file, boolean retryOnFailure) {
		this.source = file;
		this.source.open();
		this.offset = 0;
		this.handles = new ReadStream[1];
		this.retryOnFailure = retryOnFailure;
	}

	@Override
	public int read() throws IOException {
		try {
			while (true) {
				try {
					if (offset < source.length()) {
						byte[] buf = new byte[1];
						source.read(handles, buf, 0, 1, offset, null, 10000, false);
						offset++;
						// Masked to 0..255 so that a byte of value -1 is not mistaken for end of
						// stream.
						return buf[0] & 0xff;
					} else {
						return -1;
					}
				} catch (ConcurrencyLimitException e) {
					if (retryOnFailure) {
						Thread.sleep(10000L);
						continue;
					}
					throw (IOException) new IOException().initCause(e);
				} catch (TimeoutException e) {
					// fail if no download is running, try again otherwise
					ReadStream state = handles[0];
					// No recorded download, or one already completed, means more waiting cannot
					// help, so the timeout becomes an IOException.
					if (state == null || state.getStatus().isCompleted()) {
						throw (IOException) new IOException(e.getMessage()).initCause(e);
					} else if (!retryOnFailure && state.getStatus().getStopReason() == StopReason.FORCED_BECAUSE_OFFLINE) {
						throw (IOException) new IOException(e.getMessage()).initCause(e);
					}
				}
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}


	@Override
	public int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);
	}
	
	@Override
	public int read(byte[] buf, int offset, int length) throws IOException {
		try {
			while (true) {
				try {
					if (this.offset < source.length()) {
						int count = source.read(handles, buf, offset, length, this.offset, null, 10000, false);
						// A -1 count leaves the offset unchanged and is passed through as end of
						// stream.
						if (count != -1) {
							this.offset += count;
						}
						return count;
					} else {
						return -1;
					}
				} catch (ConcurrencyLimitException e) {
					if (retryOnFailure) {
						Thread.sleep(10000L);
						continue;
					}
					throw (IOException) new IOException(e.getMessage()).initCause(e);
				} catch (TimeoutException e) {
					// fail if no download is running, try again otherwise
					ReadStream state = handles[0];
					if (state == null || state.getStatus().isCompleted()) {
						throw (IOException) new IOException(e.getMessage()).initCause(e);
					}
					// This path keeps waiting on any download that is still running, and logs each
					// timeout with its state.
					log.info("Timeout while reading file, waiting longer, download state: {}, {}", new Object[] {
						state,
						state.getStatusText()
					});
				}
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}
	
	@Override
	public long skip(long n) {
		// Skips at most to the end. With length 100, offset 90 and n 50, count is 10 and the
		// offset becomes 100.
		long count = Math.min(n, source.length() - offset);
		offset += count;
		return count;
	}
	
	@Override
	public int available() {
		// Clamped so that remaining lengths beyond the int range do not overflow.
		return (int) Math.min(source.length() - offset, Integer.MAX_VALUE);
	}
	
	@Override
	public void close() throws IOException {
		source.close();
	}
	
	public void cancel() throws InterruptedException, ErrorEvent, TaskAbortException {
		ReadStream state = handles[0];
		if (state != null) {
			// Waits for the download to finish, then polls every 20 ms until the transfer queue no
			// longer lists it. Without a recorded download it returns at once.
			state.awaitCompletion(null);
			while (Services2.getHost().getQueue().allTransfers().contains(state)) {
				Thread.sleep(20);
			}
		}
	}
}
