package app.ui;

import com.onionnetworks.util.Util;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a transfer with another node and the transitions between the
 * states of its stream.
 */
public class NodeTransfer extends BaseTransfer implements RequestSink {

	static final Logger log = LoggerFactory.getLogger(NodeTransfer.class);
	
	/**
	 * Change it only through setState, so that sink.moveState sees every transition.
	 */
	ConnectionState2 state;
	/**
	 * Clock time before which tryRequest sends no offer.
	 */
	long offerBlockedUntil;
	int attempts = 0;
	/**
	 * Set by deliver and cleared by OfferCallback, so only the first fragment after an accepted
	 * offer schedules a StartedCallback.
	 */
	volatile boolean fragmentPending;
	private boolean fragmentMissing = false;
	private boolean lossReported = false;
	private int fragmentCount;

	/**
	 * NodeTransfer constructor.
	 * 
	 * @param reply
	 *            the node used to send offers and fragments
	 * @param parent
	 *            the parent BandwidthMonitor2
	 * @param hashKey
	 *            the hash key of the fragment
	 * @param fragment
	 *            the fragment being transferred
	 */
	public NodeTransfer(TransferNode reply, BandwidthMonitor2 parent, Key hashKey, FragmentTuple fragment) {
		super(parent, reply, hashKey, fragment);
		offerBlockedUntil = 1000;
		state = ConnectionState2.MAYBE_ONLINE;
		// Registers the initial state so later moveState calls have a count to move from.
		parent.countState(state);
	}

	public String toString() {
		return super.toString() + " " + state;
	}

	/**
	 * Check if the channel for this instance is completed
	 * 
	 * @return is completed
	 */
	public boolean isCompleted() {
		if (state == ConnectionState2.COMPLETED) {
			return true;
		} else {
			return false;
		}

	}

	void setState(ConnectionState2 nextState) {
		// The sink is told before state is overwritten, because it needs the old state.
		sink.moveState(state, nextState);
		state = nextState;
		notifyChanged();
	}

	public boolean tryRequest() {
		// Acts only in MAYBE_ONLINE once the offer block has passed. If the channel has no unset
		// bits, the transfer completes without an offer. Returns true whenever it acted.
		if (state == ConnectionState2.MAYBE_ONLINE && Clock.now() > offerBlockedUntil) {
			if (handler.getChannel(fragment.getNumber()).hasUnset()) {
				fragmentCount = 0;
				handler.sendOffer(fragment.getKey(), fragment.getAddress(), this);
				setState(ConnectionState2.REQUEST_SENT);
				notifyAdded(fragment.getEffectiveStorageNodeId());
			} else {
				setState(ConnectionState2.COMPLETED);
			}
			return true;
		}
		return false;
	}

	public void submit(int sequence, TransferFactory2 offer) {
		// Offers are handled on the scheduler rather than the caller's thread.
		handler.scheduleAction(new OfferCallback(this, offer));
	}

	public boolean handleRequest(Address address) {
		return true;
	}
	
	public int getPending() {
		return 7500;
	}
	
	public void cancelChunk(int sequence) {
	}

	public void requestChunk(int sequence){
		if (Flags.traceNodeTransfers) {
		}

		resetRequest();
	}

	public boolean endTransfer() {
		if (state == ConnectionState2.TRANSFERRING) {
			super.endTransfer();
			setState(ConnectionState2.MAYBE_ONLINE);
			return true;
		} else {
			return false;
		}
	}

	private void scheduleReset() {
		handler.scheduleAction(new IdleCallback(this));
	}
	
	public final void resetRequest() {
		// The first retry waits 15000 to 44999 ms at random; every later one waits 5 minutes.
		// attempts is not reset in this class.
		attempts++;
		if (attempts <= 1) {
			scheduleAt(15000 + Util.rand.nextInt(30000));
		} else {

			scheduleAt(5 * 60 * 1000);
		}
	}

	// Blocks further offers for the given delay.
	protected void scheduleAt(long resetTime) {
		// The base reset runs at once, but the offer block is set later, when DelayCallback runs
		// on the scheduler.
		super.resetRequest();
		if (Flags.traceNodeTransfers) {
		}
		handler.scheduleAction(new DelayCallback(this, resetTime));
	}

	public void dropRequest() {
		handler.scheduleAction(new CompleteCallback(this));
	}

	// Lets the callbacks run the base class versions of these methods.
	void baseResetRequest() {
		super.resetRequest();
	}

	void baseDropRequest() {
		super.dropRequest();
	}

	public void deliver(Address address, int block, ByteBuffer b) {
		if (!fragmentPending) {
			fragmentPending = true;
			handler.scheduleAction(new StartedCallback(this));
		}
		
		// Each delivered block is expected to hold exactly 1024 bytes.
		assert b.remaining() == 1024;
		
		fragmentMissing = false;
		if (fragmentMissing && !lossReported) {
			if (state == ConnectionState2.TRANSFERRING) {
				transferData(address);
				scheduleReset();
			}
		} else {
			fragmentCount++;
			handler.sendFragment(fragment.getNumber(), block, b, false);
			notifyRemoved(fragment.getEffectiveStorageNodeId());
		}
	}

	/**
	 * Sends the corresponding fragment with a new sender that is shut down
	 * afterwards.
	 */
	private void transferData(Address address) {
		TransferSender2 rsl = new TransferSender2(SharedProxyManager.getInstance());
		// A new sender is used for each call and is shut down in finally, even if sending throws.
		try {
			rsl.sendFragment(new LoggingListener(this), fileHash, fragment.getNumber(), getFragment(), address.toEntry());
		} finally {
			rsl.shutdown();
		}
	}

	public int getStateIndex() {
		return state.ordinal();
	}

	
	public void onStop() {
		// With Long.MAX_VALUE, DelayCallback's Math.max keeps offers blocked for good instead of
		// letting the sum wrap negative.
		scheduleAt(Long.MAX_VALUE);
		if (Flags.traceNodeTransfers) {
			System.out.println("NodeTransfer: fragment lost: " + fragment.getNumber() + ", " + fragment.getAddress());
		}
		handler.removeChannel(fragment.getNumber());
	}
}
