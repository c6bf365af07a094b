/*
 * Measures byte throughput and records requested rates. recordBytes keeps a smoothed rate that it
 * updates once a sample spans at least a second. start and stop compute an overall average that
 * replaces the smoothed rate. recordDesired tracks the minimum, maximum and mean of the rates
 * passed in.
 */
package app.ui;

public class RateMeter {
    private long sampleStart;
    private long sampleBytes;
    private int rate;
    private long totalBytes;
    private long startTime;
    private float desiredMax;
    private float desiredMin;
    private float desiredAvg;
    private int samples;

    public RateMeter() {
        this.desiredMax = Float.MIN_VALUE;
        this.desiredMin = Float.MAX_VALUE;
        this.samples = 0;
        this.sampleStart = 0L;
        this.sampleBytes = 0L;
        this.rate = 0;
        this.totalBytes = 0L;
    }

    public void recordBytes(int bytes) {
        this.totalBytes += (long) bytes;
        // The first call only starts the sample clock; its bytes go into the total but not into
        // the sample.
        if (this.sampleStart == 0L) {
            this.sampleStart = Clock.nanoTime();
        } else {
            long now = Clock.nanoTime();
            long dt = (now - this.sampleStart) / 1000L / 1000L;
            this.sampleBytes += (long) bytes;
            if (dt >= 1000L) {
                int r = (int) (1000L * this.sampleBytes / dt);
                // Smoothing with weight 1/8: an old rate of 800 and a sample of 1600 give
                // (5600+1600)/8 = 900.
                this.rate = (7 * this.rate + r) / 8;
                this.sampleStart = now;
                this.sampleBytes = 0L;
            }

        }
    }

    public int getRate() {
        return this.rate;
    }

    public void start() {
        this.startTime = Clock.nanoTime();
    }

    public void stop() {
        try {
            // Adding 1 ms keeps dt above zero when stop follows start at once; the result is bytes
            // per second.
            long dt = (Clock.nanoTime() - this.startTime) / 1000L / 1000L + 1L;
            this.rate = (int) (1000L * this.totalBytes / dt);
        } catch (ArithmeticException e) {
            this.rate = (int) this.totalBytes;
        }

    }

    public void recordDesired(int rate) {
        if ((float) rate > this.desiredMax) {
            this.desiredMax = (float) rate;
        }
        if ((float) rate < this.desiredMin) {
            this.desiredMin = (float) rate;
        }

        // Running mean: samples is incremented only after its old value has weighted the previous
        // average.
        this.desiredAvg = ((float) (this.samples++) * this.desiredAvg + (float) rate) / (float) this.samples;
    }

    public String toString() {
        return "Actual rate: " + this.getRate() + ", desired min: " + this.desiredMin + ", desired max: " + this.desiredMax + ", desired avg: " + this.desiredAvg;
    }
}
