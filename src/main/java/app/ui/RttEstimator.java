/*
 * Keeps a smoothed round-trip time and two loss rates, and derives outgoing and incoming rate
 * targets from them. Loss rates are stored as 1000000 / sqrt(loss), and a target is that value
 * divided by the RTT above the getMaxConnections offset, then clamped between a floor and a cap
 * from the settings. Starting values come from TransferSettings, and accept writes the current
 * values back in the same units.
 */
package app.ui;

public class RttEstimator implements Callback4, TrafficLimits {
    private double inLossRate;
    private double outLossRate;
    private int rtt = 0;
    private TransferSettings config;
    private int outRate;
    private int inRate;
    private double scale;
    private MinTracker rttSamples = new MinTracker(5);

    public RttEstimator(TransferSettings settings) {
        config = settings;
        rtt = config.getTimeout();
        // A non-positive timeout falls back to the getMaxConnections value, which updateRtt then
        // raises to at least that value plus one.
        if (rtt <= 0) rtt = config.getMaxConnections();
        inLossRate = rateToTime(config.getRetryRate());
        outLossRate = rateToTime(config.getTimeoutRate());
        updateRtt((short) rtt);
        AppContext.getInstance().addShutdownHook(this);
    }

    public void setInLossRate(double d) {
        inLossRate = rateToTime(d);
        updateRates();
    }

    public void setOutLossRate(double d) {
        outLossRate = rateToTime(d);
        updateRates();
    }

    private static double rateToTime(double d) {
        return 1000000.0 / Math.sqrt(d);
    }

    /**
     * Inverse of rateToTime: a loss of 0.01 is stored as 10000000 and turns back into 0.01 here.
     */
    private static double lossToSquaredTime(double d) {
        double d1 = 1000000.0 / d;
        return d1 * d1;
    }

    public void updateRtt(short sample) {
        // The estimate moves one thirty-second of the way toward the minimum of the last five
        // samples and never drops below the offset plus one, which keeps scale positive; rtt 100,
        // filtered 68 and offset 0 give 99.
        short filtered = rttSamples.update(sample);
        int maxConnections = config.getMaxConnections();
        rtt = Math.max(maxConnections + 1, (rtt * 31 + filtered) / 32);
        assert rtt > 0 : new StringBuilder("currentRTT=").append(rtt).append(", speedup=").append(maxConnections).append(", rtt=").append(filtered).append(", new currentRTT=").append(rtt).toString();
        scale = 1 / (double) (rtt - maxConnections);
        updateRates();
    }

    private final void updateRates() {
        // min is applied before max, so the floor wins if it exceeds the cap; scale 0.01 and a
        // stored loss of 10000000 give 100000 before clamping.
        outRate = Math.min((int) (scale * outLossRate), config.getWriteBufferSize());
        outRate = Math.max(outRate, config.getReceiveBufferSize());
        inRate = Math.min((int) (scale * inLossRate), config.getMaxBufferSize());
        inRate = Math.max(inRate, config.getSendBufferSize());
        if (inRate < 100000 && Flags.traceRates) {
            System.out.println(new StringBuilder("TCPFriendlyness: inRate = ").append(Formatter.formatRate(inRate)).append(", curRTT = ").append(rtt).append(", inloss = ").append(Formatter.formatPercent(lossToSquaredTime(inLossRate))).append(", outloss = ").append(Formatter.formatPercent(lossToSquaredTime(outLossRate))).toString());
        }
    }

    public int getRtt() {
        return rtt;
    }

    public int getMinOutRate() {
        return config.getReceiveBufferSize();
    }

    public int getOutgoingLimit() {
        return config.getWriteBufferSize();
    }

    public int getOutRate() {
        return outRate;
    }

    public int getMinInRate() {
        return config.getSendBufferSize();
    }

    public int getIncomingLimit() {
        return config.getMaxBufferSize();
    }

    public int getInRate() {
        return inRate;
    }

    /** The base (floor) outgoing rate. */
    public int getOutgoingRate() {
        return getMinOutRate();
    }

    /** The target outgoing rate from RTT and loss, between the base and the limit. */
    public int getOutgoingPeak() {
        return getOutRate();
    }

    /** The base (floor) incoming rate. */
    public int getIncomingRate() {
        return getMinInRate();
    }

    /** The target incoming rate from RTT and loss, between the base and the limit. */
    public int getIncomingPeak() {
        return getInRate();
    }

    /**
     * Writes back the RTT and converts both stored values back to loss rates, so a new estimator
     * built from these settings starts from the same RTT and loss rates.
     */
    public void accept(StoreException2 entityRef) {
        config.setTimeout(rtt);
        config.setRetryRate(lossToSquaredTime(inLossRate));
        config.setTimeoutRate(lossToSquaredTime(outLossRate));
    }
}
