package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * A thread that drains the stdout and stderr streams of an executing process. This is a utility that should be
 * called indirectly via executeIn.
 */
class StreamDrainer extends Thread {
	private boolean				running;
	private final InputStream	stdout;
	private final InputStream	errorStream;
	private IOException			ioError;
	private InterruptedException	interruptError;
	private String				result;

	/**
	 * The thread starts itself here; callers only need awaitOutput to stop it and collect the
	 * text.
	 */
	public StreamDrainer(final InputStream stdout, final InputStream errStream) {
		this.stdout = stdout;
		this.errorStream = errStream;
		this.result = null;
		this.running = true;
		start();
	}

	/** Drain stdout and stderr into memory */
	@Override
	synchronized public void run() {
		final ChunkedByteStream buffer = new ChunkedByteStream(100);
		try {
			try {
				try {
					try {
						// Each pass drains all of stdout, then all of stderr, into one buffer, so
						// the two are grouped per pass rather than interleaved as produced.
						loop: for (;;) {
							// Sleep if there isn't immediately any data available to read and
							// we aren't done yet
							if (this.running && this.stdout.available() == 0 && this.errorStream.available() == 0) {
								// wait releases the monitor so awaitOutput can get in and clear
								// running; 100 ms caps the polling delay.
								wait(100);
							} else {
								// Data available, drain stdout
								while (this.stdout.available() > 0) {
									final int b = this.stdout.read();
									assert b >= 0;
									buffer.write(b);
								}

								// Data available, drain errorStream
								while (this.errorStream.available() > 0) {
									final int b = this.errorStream.read();
									assert b >= 0;
									buffer.write(b);
								}

								// Done yet?
								if (!this.running) {
									// Reached only after a full drain pass with running false, so
									// bytes pending at stop are still captured.
									break loop;
								}
							}
						}
					} finally {
						this.stdout.close();
					}
				} finally {
					this.errorStream.close();
				}
			} finally {
				buffer.close();
			}
		} catch (final IOException e) {
			this.ioError = e;
		} catch (final InterruptedException e) {
			this.interruptError = e;
		} finally {
			// Set in finally so awaitOutput never waits forever, even after an exception. Decodes
			// with the platform default charset.
			this.result = new String(buffer.toByteArray());
			notifyAll();
		}
	}

	/**
	 * Tell the thread to stop reading and return the captured data.
	 * 
	 * @return The data read from stdout and stderr.
	 */
	synchronized public String awaitOutput() throws IOException, InterruptedException {
		this.running = false;
		notifyAll();
		// Looping guards against spurious wakeups.
		while (this.result == null) {
			wait();
		}
		if (this.ioError != null) {
			throw this.ioError;
		}
		if (this.interruptError != null) {
			throw this.interruptError;
		}
		return this.result;
	}
}
