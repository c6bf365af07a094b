/*
 * One user's share of a ShareAllocator: the constructor registers its weight, getShareValue
 * reports the current rate, and dispose releases the weight once and freezes the last rate.
 * Sequence numbers are also reported to the allocator's loss estimator.
 */
package app.ui;

public class ShareHandle {
    private ShareAllocator pool;
    private LossEstimator lossEstimator;
    private int lastSequence;
    private volatile int weight;
    private int finalShare;
    private boolean isDisposed;

    ShareHandle(ShareAllocator pool, int weight) {
        isDisposed = false;
        lastSequence = 1;
        assert weight > 0;
        this.pool = pool;
        this.weight = weight;
        lossEstimator = pool.getLossHandler();
        pool.addShares(weight);
    }

    public void onSequenceGap(Address address, int sequence) {
        // The next number counts as a delivered event, a jump counts as a loss, and older or
        // repeated numbers are ignored; lastSequence starts at 1, so 2 is expected first.
        if (sequence == lastSequence + 1) {
            lastSequence = sequence;
            lossEstimator.incrementEvents();
        } else if (sequence > lastSequence + 1) {
            lastSequence = sequence;
            lossEstimator.recordLoss(address);
        }
    }

    public int getShareValue() {
        // weight is read once, so a concurrent dispose cannot pass -1 to getRate.
        int weightSnapshot = weight;
        if (weightSnapshot == -1) return finalShare;
        return pool.getRate(weightSnapshot);
    }

    public synchronized void dispose() {
        isDisposed = true;
        if (weight != -1) {
            finalShare = pool.releaseShares(weight);
            weight = -1;
        }
    }
}
