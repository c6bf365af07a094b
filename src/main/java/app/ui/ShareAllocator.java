/*
 * Splits the estimator's incoming rate among weighted users: shares holds a base of 10 plus
 * registered weights, announced holds expected weights not yet registered, and a rate is weight
 * times inRate over their sum, capped at 204800. It also owns the SenderLossEstimator that feeds
 * the incoming loss rate.
 */
package app.ui;

class ShareAllocator {
    private final RttEstimator estimator;
    private final LossEstimator lossHandler;
    private int shares;
    private int announced;

    ShareAllocator(RttEstimator estimator) {
        this.estimator = estimator;
        lossHandler = new SenderLossEstimator(estimator);
        shares = 10;
    }

    public int getRate(int i) {
        int inRate = estimator.getInRate();
        // For example inRate 100000, shares 30, announced 0 and weight 20 give 66666.
        int min = Math.min((i * inRate) / (shares + announced), 204800);
        assert min > 0 : new StringBuilder(String.valueOf(shares)).append(", ").append(announced).append(", ").append(i).append(", ").append(inRate).toString();
        return min;
    }

    void setAnnouncedShares(int i) {
        announced = i;
    }

    synchronized void addShares(int detryRate) {
        shares += detryRate;
        // Registering weight uses up the same amount of the announced reserve, never going below
        // zero.
        if (announced > 0) announced -= Math.min(detryRate, announced);
    }

    synchronized int releaseShares(int weight) {
        int rate;
        assert weight >= 0;
        // The rate is taken before the weight is removed, and shares never drops below its base of
        // 10.
        rate = getRate(weight);
        shares = Math.max(10, shares - weight);
        assert shares >= 10;
        return rate;
    }

    public LossEstimator getLossHandler() {
        return lossHandler;
    }

    @Override
    public String toString() {
        return new StringBuilder("Shares: ").append(shares).append(" tot, ").append(announced).append("ann").toString();
    }
}
