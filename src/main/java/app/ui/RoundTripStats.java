package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoundTripStats implements Runnable, TimingListener {

    private static final Logger log = LoggerFactory
            .getLogger(RoundTripStats.class);
    
    private TradeAccumulator[][] samples;
    private int sampleCount;
    private int serverId;
    
    public RoundTripStats(final MachineId mn) {
        this.serverId = mn.getId();
        this.samples = new TradeAccumulator[ServiceType.values().length][];
        // The first report is due after 10 minutes (600,000 ms).
        OverdueWatcher.INSTANCE.scheduleDelayed(1000 * 60 * 10, this);
    }
    
    public void run() {
        // Reports only when more than 100 samples have arrived. Fresh arrays are swapped in before
        // summing, so new samples go to the new table. The rescheduling below runs either way.
        final int count = this.sampleCount;
        if (count > 100) {
            final TradeAccumulator[][] old = this.samples;
            this.samples = new TradeAccumulator[ServiceType.values().length][];
            this.sampleCount = 0;
            long sumAverage = 0;
            long sumRaw = 0;
            final ReportListMessage all = new ReportListMessage();
            for (final TradeAccumulator[] row : old) {
                if (row != null) {
                    for (final TradeAccumulator a : row) {
                        if (a != null) {
                            all.addReport(a);
                            // Each accumulator is weighted by its sample count before the sums are
                            // divided by the total count.
                            sumAverage += a.getCount() * a.getBytesSent();
                            sumRaw += a.getCount() * a.getBytesReceived();
                        }
                    }
                }
            }
            CloudSyncScheduler.schedule(all);
            log.info("Measured " + count + " round-trip-times, average: "
                    + (sumAverage / count) + ", raw: " + (sumRaw / count));
        }
        OverdueWatcher.INSTANCE.scheduleDelayed(1000 * 60 * 10, this);
    }

    @Override
    public void record(byte message, byte mediator, int sourceTime, int timeMicro) {
        // Negative message types are ignored. Rows are created lazily with 128 slots indexed by
        // the mediator byte, so mediator must be 0 to 127.
        if (message >= 0) {
            TradeAccumulator[] row = samples[message];
            if (row == null) {
                row = new TradeAccumulator[128];
                samples[message] = row;
            }
            TradeAccumulator a = row[mediator];
            if (a == null) {
                row[mediator] = new TradeAccumulator(serverId, message, mediator, sourceTime, timeMicro);
            } else {
                a.addSample(sourceTime, timeMicro);
            }
            sampleCount++;
        }
    }
}
