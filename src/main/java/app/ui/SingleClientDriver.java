/*
 * Drives one ChannelHandler on a daemon thread: startRunner stores the handler and starts the
 * thread, whose loop opens a selector, waits for ready keys or a wake-up, then calls handle with
 * this driver as the Operation. execute connects, registers the connection with that selector and
 * wakes the loop. The loop ends on interruption, a DisposedException or a failure, then passes the
 * cause to onError and closes the selector.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Runs the selector loop for a single handler on its own daemon thread. */
public class SingleClientDriver implements ChannelRunner, Operation {
	private static final Logger log = LoggerFactory.getLogger(SingleClientDriver.class);

	/** Thread running the selector loop. */
	private final Thread thread;
	private boolean running = true;
	private Selector selector;
	private ChannelHandler handler;

	/** Opens a selector, retrying once a second up to the given number of times. */
	public static Selector openSelector(int tryCount) throws InterruptedException, RetryableIOException {
		while (true) {
			try {
				return Selector.open();
			} catch (final IOException e) {
				// With tryCount 5 there are six attempts in all, the first plus five retries, each
				// retry after a one-second pause.
				if (tryCount-- > 0) {
					Thread.sleep(1000);
					continue;
				}
				throw new RetryableIOException(e);
			}
		}
	}

	public SingleClientDriver(String description) {
		thread = new DriverThread(this, "Single Client Driver-" + description);
		// As a daemon, the thread does not keep the JVM alive. It starts only in startRunner.
		thread.setDaemon(true);
	}

	private void selectAndWait(ChannelHandler handler) throws IOException, InterruptedException {
		// A ready key returns at once; after the one-second timeout or a wakeup with nothing
		// selected, the thread waits on this monitor until wakeUp notifies it, unless the handler
		// already has work.
		if (selector.select(1000) != 0)
			return;
		synchronized (this) {
			if (handler.isReady())
				return;
			wait(0);
		}
	}

	final void runLoop() {
		assert handler != null;
		Throwable exception = null;
		try {
			selector = openSelector(5);

			while (running) {
				selectAndWait(handler);
				// Thread.interrupted clears the flag, and the thrown exception reaches onError as
				// the cause.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
				handler.handle(this);
			}
		} catch (final InterruptedException e) {
			exception = e;
		} catch (final InterruptedIOException e) {
			exception = e;
		} catch (final RuntimeException e) {
			exception = e;
			throw e;
		} catch (final Error e) {
			exception = e;
			throw e;
		} catch (final IOException e) {
			exception = e;
			log.error("Selector problem", e);
		} catch (final DisposedException e) {
			// ignore
		} finally {
			// onError gets null after a DisposedException, and selector stays null when
			// openSelector failed.
			handler.onError(exception);
			try {
				if (selector != null)
					selector.close();
			} catch (final IOException e) {
			}
		}
	}

	@Override
	public void execute(ChannelHandler channelHandler, ProxyConnector connector, PacketWriter writer, PacketReader reader) throws RetryableIOException, InterruptedException {
		try {
			Connection conn = connector.connect(writer, reader);
			SelectionKey key;
			key = conn.register(selector);
			SelectionKeyWrapper control = new SelectionKeyWrapper(key);
			key.attach(control);
			conn.setKeyListener(control);
			wakeUp(channelHandler);
		} catch (final ClosedChannelException e) {
			throw new RetryableIOException(e);
		}
	}

	@Override
	public void startRunner(ChannelHandler handler) {
		// startRunner may be called only once per driver, since a thread can be started only once.
		assert this.handler == null;
		this.handler = handler;
		thread.start();
	}

	@Override
	public void wakeUp(ChannelHandler handler) {
		if (selector != null)
			selector.wakeup();
		synchronized (this){
			notifyAll();
		}
	}
}
