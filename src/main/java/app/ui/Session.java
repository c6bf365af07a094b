/*
 * Client session that queues requests with sequence numbers and hands them to a PacketWriter. It
 * matches replies from a PacketReader back to their jobs through DispatchJobQueue. A ChannelRunner
 * drives it: handle runs I/O through the ProxyConnector, disposes on shutdown, or checks an idle
 * link. Any error passed to onError disposes the session for good, failing all pending jobs and
 * every later send with a RetryableIOException.
 */
package app.ui;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

public class Session implements ChannelHandler, Transport, PacketListener {
	private String name;
	protected DispatchJobQueue pending;
	protected final ProxyConnector transport;
	private final ChannelRunner scheduler;
	private PacketReader reader;
	private PacketWriter writer;
	private boolean shutdown;
	private Throwable disposeCause;
	private Object data;

	public static TimingListener defaultSink;

	public Session(PortConstants transport, String name) {
		this(transport, name, true);
	}

	public Session(PortConstants transport, String name, boolean serial) {
		this(transport, name, serial, new SingleClientDriver(name));
	}

	public Session(PortConstants transport, String name, ChannelRunner scheduler) {
		this(transport, name, true, scheduler);
	}

	public Session(PortConstants transport, String name, boolean serial, ChannelRunner scheduler) {
		this.name = name;
		this.scheduler = scheduler;
		this.transport = new ProxyConnector(transport, serial);

		pending = new DispatchJobQueue();
		assert pending != null;
		shutdown = false;
		reader = new PacketReader(this);
		writer = new PacketWriter(this);

		try {
			// init runs from the constructor, so an override runs before subclass fields are
			// assigned.
			init();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ChannelException e) {
			throw new RuntimeException(e);
		}
	}

	protected void init() throws IOException, ChannelException {
		start();
	}

	public void start() {
		scheduler.startRunner(this);
	}

	public boolean hasPending() {
		return !pending.isEmpty();
	}

	/**
	 * The reader keeps reading while replies are awaited.
	 */
	public boolean wantsWrite() {
		return hasPending();
	}

	public boolean isRunning() {
		return disposeCause == null;
	}

	public int pendingCount() {
		int pcnt = pending.size();
		// Reports 1 while the queue is empty but I/O remains, so waiting for zero also waits for
		// the writer and reader to drain.
		if (pcnt == 0 && hasMoreIO())
			return 1;
		else
			return pcnt;
	}

	public void send(final Request2 job, final ResponseHandler responseHandler) {
		try {
			synchronized (this) {
				DispatchJob waiter = new DispatchJob(job, responseHandler, pending.nextSequence());

				RetryableIOException fault = currentError();
				// Once failed or disposed, a job fails at once and is never queued.
				if (fault != null) {
					waiter.fail(fault);
				} else {
					// Jobs without a handler are written but not tracked, so they do not keep the
					// reader awaiting.
					if (responseHandler != null)
						pending.enqueue(waiter);
					writer.enqueue(waiter);
					notifyAll();
					scheduler.wakeUp(this);
				}

			}
		} catch (ChannelException e) {
			onError(e);
		}
	}

	protected RetryableIOException currentError() {
		if (disposeCause != null)
			return new RetryableIOException("Connection disposed", disposeCause);
		return transport.getFailure();
	}

	private boolean hasMoreIO() {
		return reader.wantsWrite() || writer.hasQueued();
	}

	public boolean isReady() {
		return isRunning() && (shutdown || hasMoreIO() || transport.isConnected());
	}

	public void handle(Operation callback) throws DisposedException, InterruptedException {
		if (disposeCause != null)
			throw new DisposedException(disposeCause);
		// Queued I/O is served even after shutdown is requested; shutdown disposes only once
		// nothing is outstanding.
		if (hasMoreIO()) {
			try {
				dispatch(callback);
			} catch (RetryableIOException e) {
				failPending(e);
			} catch (ChannelException e) {
				onError(e);
			}
		} else if (shutdown) {
			onError(new Exception("shutdown"));
		} else {
			// Idle path: if still connected with an idle writer, checkConnection runs, and a
			// RetryableIOException fails all pending jobs.
			transport.closeIfIdle();
			if (transport.isConnected() && writer.isIdle()) {
				try {
					transport.checkConnection();
				} catch (RetryableIOException e) {
					failPending(e);
				}
			}
		}
	}

	public void onError(Throwable t) {
		// Only the first cause is kept; later errors are ignored.
		if (disposeCause == null) {
			assert t != null;
			disposeCause = t;
			failPending(currentError());
		}
	}

	protected void dispatch(Operation callback) throws RetryableIOException, ChannelException, InterruptedException {
		transport.connectWith(this, callback, writer, reader);
	}

	protected void failPending(RetryableIOException fault) {
		DispatchJob[] jobs = null;
		synchronized (this) {
			// A fresh reader, writer and queue are swapped in under the lock; jobs are failed
			// afterwards, so their callbacks run without holding it.
			jobs = pending.snapshot();
			reader = new PacketReader(this);
			writer = new PacketWriter(this);
			pending = new DispatchJobQueue();
			transport.close();
		}
		for (DispatchJob job : jobs) {
			if (job != null)
				job.fail(fault);
		}
	}

	public void await(long millis) throws InterruptedException {
		awaitPendingBelow(millis, 0);
	}

	public void awaitPendingBelow(final long millis, int limit) throws InterruptedException {
		final long end = System.currentTimeMillis();
		// Polls every 100 ms; with millis 1000 and limit 0 it checks about ten times before giving
		// up.
		while (pendingCount() > limit && System.currentTimeMillis() - end < millis)
			Thread.sleep(100);
	}

	public synchronized void shutdown() {
		try {
			shutdown = true;
			scheduler.wakeUp(this);
			notifyAll();
		} catch (final ChannelException e) {
			onError(e);
		}
	}

	public void onPacket(PacketHeader head, ByteBuffer data, SocketAddress sender) {
		DispatchJob wrapper = null;
		synchronized (this) {
			boolean responseRequired = !head.isControl();
			// Non-control packets are looked up as needing a response and trigger an
			// acknowledgement; reporting and dispatch run outside the lock.
			wrapper = pending.find(head.getSeqNum(), responseRequired);
			if (responseRequired)
				writer.acknowledge();
		}
		wrapper.report(defaultSink);
		wrapper.dispatch(head, data, sender);
	}

	public ProtocolRequest readRequest(Key2 cipher) {
		// The codec is set on the reader before the connector opens the session with the same key.
		reader.setCodec(cipher);
		return transport.openSession(cipher);
	}

	public void setAttachment(Object data) {
		this.data = data;
	}

	public Object getAttachment() {
		return data;
	}

	@Override
	public String toString() {
		return name + ", disposed: " + disposeCause + ", pendings: " + pending + ", channel: " + transport;
	}

}
