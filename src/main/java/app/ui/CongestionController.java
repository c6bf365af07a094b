/*
 * Builds one congestion-control set around a shared RttEstimator: an OutThrottle paced at its out
 * rate, a ReceiverLossEstimator that updates the outgoing loss rate, and a ShareAllocator whose
 * own estimator updates the incoming loss rate. The constructor also installs its Statistics in
 * static holders, so a later instance replaces them.
 */
package app.ui;

public class CongestionController implements NodeStats {
    private RttEstimator estimator;
    private SendQueue queue;
    private ShareAllocator pool;
    private Statistics statistics;
    private LossEstimator receiverEstimator;

    public CongestionController(TransferSettings settings) {
        estimator = new RttEstimator(settings);
        queue = new OutThrottle(estimator.getOutRate());
        receiverEstimator = new ReceiverLossEstimator(estimator);
        pool = new ShareAllocator(estimator);
        statistics = new Statistics();
        PacketReader.setStats(statistics);
        TrafficStatsHolder.stats = statistics;
        Connection.setListener(statistics);
    }

    public SendQueue getQueue() {
        return queue;
    }

    public Statistics getTraffic() {
        return statistics;
    }

    public ShareHandle createShare(int i) {
        return new ShareHandle(pool, i);
    }

    /**
     * Announces 90% of the count, rounded down by integer division; for example 25 gives 22.
     */
    public void setLimit(int i) {
        int limit = (i * 9) / 10;
        pool.setAnnouncedShares(limit);
    }

    public int getRateFor(int i) {
        return pool.getRate(i);
    }

    public TrafficLimits getLimits() {
        return estimator;
    }

    public boolean isActive() {
        return queue.isFull();
    }

    public int getSendBudget() {
        return estimator.getOutRate();
    }

    /**
     * The value is fed in as an RTT sample, then the queue is retuned to the rate that sample
     * produced.
     */
    public void setPort(short s) {
        estimator.updateRtt(s);
        queue.setSendRate(estimator.getOutRate());
    }

    public int getCount() {
        return estimator.getRtt();
    }

    public LossEstimator getSendLossEstimator() {
        return pool.getLossHandler();
    }

    public LossEstimator getReceiveLossEstimator() {
        return receiverEstimator;
    }

    public String getLabel() {
        return pool.toString();
    }
}
