/*
 * Counts a download's fragments and connections and turns the counts into request budgets. The job
 * reports events through onRequestStarted, onFragmentCompleted, onServerTransferEnd,
 * onFragmentSkipped, countState and moveState. On each pass it reads getRequestBudget,
 * getLowBandwidthBudget and getExcess to decide how many server and node requests to start or
 * stop. More than 50 failed server transfers set the aborted flag. When low bandwidth was enabled,
 * they also switch the budgets to the low-bandwidth limits.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BandwidthMonitor2 {
	private static final Logger log = LoggerFactory.getLogger(BandwidthMonitor2.class);

	private int serverFrags;
	private final int totalFrags;
	private int remainingFrags;
	/**
	 * Number of connections currently in REQUEST_SENT, kept up to date by moveState; countState
	 * leaves it unchanged.
	 */
	private double expectedPending;
	/**
	 * One counter per ConnectionState2 value, indexed by the value's ordinal.
	 */
	private final int[] stateCounts;
	private int recentFailures;
	private final boolean lowBandwidthEnabled;
	private boolean aborted = false;
	private int abortedServerTransfers = 0;
	private boolean lowBandwidthActive = false;


	public BandwidthMonitor2(DownloadConfig header, boolean lowBandwidth) {
		stateCounts = new int[ConnectionState2.values().length];
		totalFrags = header.getSliceM();
		lowBandwidthEnabled = lowBandwidth;
		remainingFrags = totalFrags;
		serverFrags = 0;
		expectedPending = 0;
	}

	/**
	 * Takes remaining fragments plus five and subtracts server requests and transferring
	 * connections. For example, 20 remaining, 3 server and 4 transferring give 18. In
	 * low-bandwidth mode the total in flight is capped at 8, so the same numbers give min(18, 8 -
	 * 7) = 1.
	 */
	public int getRequestBudget() {
		int endgameHandlerCount = 5;
		int result =  remainingFrags + endgameHandlerCount -
				   (serverFrags + getTransferring());
		if (isLowBandwidth()) {
			return Math.min(result,  8 -
							(serverFrags + getTransferring()));
		}
		return result;
	}

	public void decrementFailures() {
		recentFailures--;
	}

	/**
	 * Returns 0 in low-bandwidth mode. Otherwise it subtracts pending, started and transferring
	 * connections from remaining fragments plus five.
	 */
	public int getLowBandwidthBudget() {
		if (isLowBandwidth()) {
			return 0;
		}
		return remainingFrags + 5 - ((int)expectedPending + getStarted() + getTransferring());
	}

	public int getBudgetEstimate() {
		return remainingFrags + 5 - (getStarted() + getTransferring());
	}

	/**
	 * Positive when server plus transferring requests exceed remaining plus five; for example, 10
	 * + 20 - (12 + 5) = 13.
	 */
	public int getExcess() {
		return serverFrags + getTransferring() - (remainingFrags + 5);
	}

	/**
	 * Has a side effect: it logs and records each switch of mode. A switch happens when recent
	 * failures pass 50, or drop back to 50 or fewer through decrementFailures.
	 */
	public boolean isLowBandwidth() {
		if (lowBandwidthEnabled) {
			boolean requestNewState = recentFailures > 50;
			if (requestNewState != lowBandwidthActive) {
				log.info("switching state: is low bandwidth download: " + requestNewState);
				lowBandwidthActive = requestNewState;
			}
			return requestNewState;
		} else {
			return false;
		}
	}

	public boolean isAborted() {
		return aborted;
	}

	public int getTransferring() {
		return stateCounts[ConnectionState2.TRANSFERRING.ordinal()];
	}

	public int getStarted() {
		return stateCounts[ConnectionState2.STARTED.ordinal()];
	}

	public void onRequestStarted() {
		serverFrags++;
	}

	public void onFragmentCompleted() {
		--serverFrags;
		--remainingFrags;
	}

	public void onServerTransferEnd(boolean completed) {
		if (!completed) {
			// Each failure counts toward both the abort threshold and the low-bandwidth switch;
			// nothing in this class clears aborted once it is set.
			recentFailures++;
			if (recentFailures > 50) {
				aborted = true;
			}
			++abortedServerTransfers;
		}
		--serverFrags;
	}

	public void onFragmentSkipped() {
		--remainingFrags;
	}

	public void countState(ConnectionState2 state) {
		stateCounts[state.ordinal()]++;
	}

	public void moveState(ConnectionState2 oldState, ConnectionState2 state) {
		stateCounts[oldState.ordinal()]--;
		stateCounts[state.ordinal()]++;
		if (oldState == ConnectionState2.REQUEST_SENT) {
			expectedPending -= 1;
		}
		if (state == ConnectionState2.REQUEST_SENT) {
			expectedPending += 1;
		} else if (state == ConnectionState2.COMPLETED) {
			--remainingFrags;
		}
	}

	public int getAbortedServerTransfers() {
		return abortedServerTransfers;
	}

	public String getInfo() {
		return totalFrags + " frags, rem = " + remainingFrags + ", srv = " + serverFrags +
			", nodes = " + getTransferring() + ", accepted =  " +
			getStarted() + ", exp. pending = " +
			(int)expectedPending + ", aborted srv transfers = " + abortedServerTransfers;
	}
}
