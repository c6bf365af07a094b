/*
 * Runs one daemon thread per connection that sends queued requests and routes replies to their
 * callbacks. Callers use sendPing, which stamps each request with a new id, registers its callback
 * and queues it. The woken thread attaches a MessageReader to the channel state when that state is
 * not ready, then calls handleAndReset on it. The pending queue and this object's monitor are
 * shared with the MessageWriter from newWriter, which takes requests from the same queue under the
 * same lock. On an I/O error, and when the thread ends, all callbacks still waiting are completed
 * with the error and the state is closed.
 */
package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Connection2 extends Thread {

	/**
	 * When false, sendPing logs nothing; when true, the first ping after each loop pass is logged
	 * at info level and later ones at debug.
	 */
	public static boolean verbose = true;

	private static final Logger log = LoggerFactory.getLogger(Connection2.class);
	/**
	 * Next request id, a short that wraps from 32767 to -32768, so ids repeat after 65536
	 * requests.
	 */
	private short nextId;
	private final Queue pending;
	private final ChannelState state;
	private final HandlerRegistry handlers;
	private boolean running;
	/**
	 * Set on every pass of the run loop and cleared by the first ping it logs, so that ping goes
	 * out at info level.
	 */
	private boolean logNext;
	private final HostResolver registry;
	/**
	 * Optional byte counter shared by all connections: readers report bytes read through grant,
	 * writers report bytes written through consume.
	 */
	public static FlowListener stats;

	public Connection2(String name, HostResolver registry) {

		super(name);
		this.registry = registry;
		this.logNext = true;

		// seed request ids from nanoTime so they differ between launches
		this.nextId = (short) System.nanoTime();
		this.state = new ChannelState();
		this.pending = new LinkedList();
		this.handlers = createHandlerRegistry();
		assert handlers != null;

		this.running = true;
		// Daemon, so an idle connection thread does not keep the JVM running.
		this.setDaemon(true);
		startThread();

	}

	private void startThread() {
		start();
	}

	protected HandlerRegistry createHandlerRegistry() {
		return new NamedHandlerRegistry(getClass().getSimpleName());
	}

	public abstract Reply decode(ByteBuffer data, short id);

	/**
	 * Counts registered callbacks still waiting for a reply, not entries in the pending queue.
	 */
	public int getPendingCount() {
		return handlers.size();
	}

	public ServiceType getNodeType() {
		return ServiceType.forClass(getClass());
	}

	private ServerRole getServiceType() {
		return ServerRole.forClass(getClass());
	}

	/**
	 * A subclass's fixed address wins; otherwise the registry is asked by node and service type
	 * names, and a QuickRetryException yields an empty array instead of propagating.
	 */
	public SocketEndpoint[] getAddresses() {
		SocketEndpoint de = getDefaultAddress();
		if (de == null) {
			try {
				return registry.resolve(getNodeType().name(), getServiceType().name());
			} catch (QuickRetryException e) {
				return new SocketEndpoint[0];
			}
		}
		return new SocketEndpoint[] { de };
	}

	public String getRemoteAddressText() {
		SocketAddress a = state.getAddress();
		if (a == null) {
			return "not bound";
		} else {
			return a.toString();
		}
	}

	public SocketEndpoint getDefaultAddress() {
		return null;
	}

	public boolean isDisconnected() {
		RetryableIOException e = getProblem();
		if (e == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Requests are refused up front while the channel state reports a problem: the callback, if
	 * any, gets that error and nothing is queued. A null callback is allowed, and errors are then
	 * dropped.
	 */
	protected void sendPing(Request2 p, ResponseCallback d) {

		if (verbose && (log.isDebugEnabled() || logNext)) {
			String msg = "Sending ping of type "+p.getType()+" ("+p.getClass().getSimpleName()+") to " + getNodeType()
					+ ":" + getServiceType() + ", dispatching class: " + d;
			if (logNext) {
				log.info(msg);
				logNext = false;
			} else {
				log.debug(msg);
			}
		}
		RetryableIOException e = getProblem();
		if (e != null) {
			if (d != null) {
				d.onError(e);
			}
		} else {

			try {
				enqueue(p, d);
			} catch (RetryableIOException e1) {
				if (d != null) {
					d.onError(e1);
				}
			}

		}
	}

	/**
	 * Expects a request whose id is still 0. Under the monitor it assigns the id, registers the
	 * callback, queues the request and wakes both the run loop and the channel state; once the
	 * connection is no longer running it throws instead.
	 */
	private short enqueue(Request2 r, ResponseCallback d) throws RetryableIOException {
		assert (r.requestId == 0);
		short id = 0;
		synchronized (this) {
			if (running) {
				r.requestId = nextId++;
				r.attachment = handlers.register(d, r.requestId);
				pending.add(r);
				this.notifyAll();
				state.notifyWork();
				id = r.requestId;
			} else {
				throw new RetryableIOException("Connection disposed");
			}
		}
		return id;
	}

	private RetryableIOException getProblem() {
		return state.getProblem();
	}

	/**
	 * There is work while the channel state says so or while any callback is still waiting for its
	 * reply.
	 */
	private boolean hasWork() {
		if(state.hasWork()){
			return true;
		}
		return !handlers.isEmpty();
	}

	@Override
	public void run() {
		try {

			boolean hasWork = false;

			// The loop keeps going after running drops for as long as work remains.
			while (running || hasWork) {
				logNext = true;
				synchronized (this) {
					hasWork = hasWork();
					while (running && !hasWork) {
						// Timed wait, so the idle check below also runs without a notify.
						wait(state.getWaitTimeout());
						// The state is marked idle only when nothing is waiting to be sent.
						if (pending.isEmpty()) {
							state.markIdle();
						}
						hasWork = hasWork();
					}
				}
				if (hasWork) {
					// Interruption errors are rethrown to end the loop; other I/O errors fail the
					// outstanding callbacks, the state is registered as a listener with the host
					// registry, and the loop goes on.
					try {
						processIncoming();
					} catch (InterruptedIOException e) {
						throw e;
					} catch (ClosedByInterruptException e) {
						throw e;
					} catch (IOException e) {
						handleFailure(e,true);
						registry.addListener(state);
					}
				}
			}

		} catch (ClosedByInterruptException closed) {
			// interrupted: the connection is disposed below
		} catch (InterruptedIOException e) {
			// interrupted: the connection is disposed below
		} catch (InterruptedException e) {
			// interrupted: the connection is disposed below
		} finally {
			// However the loop ends, outstanding callbacks are failed with a disposal error and
			// the state is closed; logFailure false keeps this from being logged as a connect
			// failure.
			running = false;
			handleFailure(new RetryableIOException("Connection disposed"),false);
		}
		assert (!running);
	}

	private void processIncoming() throws IOException {
		if(!state.isReady()){
			notifyState(state);
		}
		state.handleAndReset();
	}
	
	private void notifyState(ChannelState state) throws IOException {
		state.attach(this,newStateListener());
	}


	/**
	 * The queue is cleared and the callbacks are taken under the monitor, but they are invoked
	 * after leaving it. A null result from takeAll skips both logging and notification.
	 */
	private void handleFailure(IOException e, boolean logFailure) {
		final ResponseCallback[] handlers;
		synchronized (this) {
			pending.clear();
			handlers = this.handlers.takeAll();
		}
		
		if(handlers != null){
			// TEMPLATE connections are not logged as failed.
			if (getNodeType() != ServiceType.TEMPLATE && logFailure) {
				log.info("Could not connect to " + getNodeType() + " at " + Arrays.toString(getAddresses()), e);
			}
			
			for (final ResponseCallback d : handlers) {
				if (d != null) {
					d.onComplete(null, null, e);
				}
			}
		}
		state.close();
	}

	public boolean hasPending() {
		return !handlers.isEmpty();
	}

	public void dispatchReply(Reply msg,RemoteError error) {
		findHandler(msg,error).onComplete(msg,error,null);
	}

	/**
	 * A reply carries its own request id; when only an error came back, the error's id is used.
	 */
	private ResponseCallback findHandler(Reply msg,RemoteError error) {
		final short id;
		if (msg == null){
			id = error.requestId;
		}else{
			id = msg.requestId;
		}
		return handlers.lookup(id);
	}

	private MessageReader newStateListener() {
		return new MessageReader(this);
	}
	
	/**
	 * The writer shares this connection's pending queue and uses this object as its lock, the same
	 * monitor enqueue holds while adding.
	 */
	public MessageWriter newWriter() {
		LengthPrefixedSerializer serializer = new LengthPrefixedSerializer();
		return new MessageWriter(this, this.pending, serializer);
	}
	
	@Override
	public String toString(){
		return super.toString()+", pendings: "+getPendingCount()+", problem: "+getProblem()+", current address: "+getRemoteAddressText();
	}
	
}
