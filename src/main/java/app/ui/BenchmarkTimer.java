/*
 * Times work from construction with System.nanoTime and reports the per-try average and a
 * throughput figure.
 */
package app.ui;

class BenchmarkTimer
{
    private final long start;
    private long elapsedNanos;

    BenchmarkTimer() {
        super();
        this.start = System.nanoTime();
    }

    /**
     * describeAverage runs first and stores the per-try elapsedNanos. For example, 32768 bytes in
     * 32768 ns gives 32768000 / 32768 = 1000MB/s.
     */
    public String describeRate(final String prefix, final int tries, final long totalBytes) {
        return String.valueOf(this.describeAverage(prefix, tries)) + ", rate: " + totalBytes * 1000L / this.elapsedNanos + "MB/s";
    }

    public String describeAverage(final String prefix, final int tries) {
        return String.valueOf(prefix) + " took " + ErasureBenchmark.formatNanos(this.elapsedNanos = (System.nanoTime() - this.start) / tries) + " at average" + " over " + tries + " tries";
    }
}
