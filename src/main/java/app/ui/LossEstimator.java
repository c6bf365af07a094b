/*
 * Turns a stream of delivered-packet and loss events into an averaged loss rate. Event counts
 * between loss intervals sit in an eight-slot history, weighted 5,5,5,5,4,3,2,1 with the newest
 * first, and the rate is the reciprocal of that weighted mean; each new rate goes to the subclass
 * through onLossRate. When a flag enables it, per-address loss counts are also collected and
 * logged.
 */
package app.ui;

import gnu.trove.TObjectIntHashMap;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LossEstimator {
    private static final Logger log = LoggerFactory.getLogger(LossEstimator.class);
    private final int[] intervals;
    /**
     * The weights sum to 30, which is why updateLossRate divides 30 by the weighted sum.
     */
    private static final int[] weights = new int[]{5, 5, 5, 5, 4, 3, 2, 1};
    private int eventThreshold;
    private int eventCount;
    private double lossRate;
    protected RttEstimator estimator;
    private long nextIntervalTime;
    private final TObjectIntHashMap lossCounts;
    private long nextLogTime;

    public LossEstimator(RttEstimator e) {
        intervals = new int[8];
        eventThreshold = 100;
        lossRate = 0.01;
        nextLogTime = 60000L;
        estimator = e;
        for (int i = 0; i < intervals.length; i++) {
            intervals[i] = 40;
        }
        lossCounts = Flags.collectLossStats ? new TObjectIntHashMap() : null;
    }

    public void incrementEvents() {
        eventCount++;
        if (eventCount >= eventThreshold) {
            recordLoss(null);
            // Forces an interval close when no loss arrives; at rate 0.01 the next forced close
            // comes after 200 events, so quiet periods lengthen the history and lower the rate.
            eventThreshold = (int) (2 / lossRate);
        }
    }

    public void recordLoss(Address addr) {
        long now = Clock.now();
        // Losses within four RTTs of the last interval close count as one loss event; only the
        // first one closes the interval and restarts counting at 1.
        if (now > nextIntervalTime) {
            updateLossRate(eventCount);
            eventCount = 1;
            nextIntervalTime = now + (4 * estimator.getRtt());
        }
        if (addr != null && lossCounts != null) {
            synchronized (lossCounts) {
                lossCounts.adjustOrPutValue(addr, 1, 1);
                if (Clock.now() > nextLogTime) {
                    log.info(new StringBuilder("Loss stats: ").append(describeTopLossers()).toString());
                    lossCounts.clear();
                    nextLogTime = Clock.now() + 60000L;
                }
            }
        }
    }

    public String describeTopLossers() {
        if (lossCounts == null) {
            return "Top ten lossers";
        }
        synchronized (lossCounts) {
            Address[] keys = (Address[]) lossCounts.keys(new Address[lossCounts.size()]);
            int[] values = lossCounts.getValues();
            Integer[] negated = new Integer[values.length];
            // Counts are negated before sorting together with the keys, so an ascending sort puts
            // the largest loss counts first.
            for (int i = 0; i < values.length; i++) negated[i] = -values[i];
            ArrayUtils.sortParallel((Comparator) null, new Object[][]{negated, keys});
            String result = "Top ten lossers";
            for (int i = 0; i < Math.min(keys.length, 10); i++) {
                result = result
                        + ", " + keys[i] + " has " + (-negated[i]);
            }
            return result;
        }
    }

    private void updateLossRate(int interval) {
        // Shifts the history one slot toward older entries and drops the oldest, so slot 0 always
        // holds the newest interval.
        System.arraycopy(intervals, 0, intervals, 1, intervals.length - 1);
        intervals[0] = interval;
        int weightedSum = 0;
        for (int i = 0; i < intervals.length; i++) {
            weightedSum += weights[i] * intervals[i];
        }
        // With every slot at 40 the weighted sum is 1200 and the rate 0.025; the floor keeps the
        // rate at 0.005 or above.
        lossRate = Math.max(0.005, 30 / (double) weightedSum);
        assert lossRate <= 1.0;
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("loss event, current rate: ").append(1 / (double) interval).append(", avg rate: ").append(lossRate).toString());
        }
        onLossRate(lossRate);
    }

    protected abstract void onLossRate(double d);

    public double getLossRate() {
        return lossRate;
    }

    @Override
    public String toString() {
        return new StringBuilder("loss rate: ").append(getLossRate()).append(", ").append(describeTopLossers()).toString();
    }
}
