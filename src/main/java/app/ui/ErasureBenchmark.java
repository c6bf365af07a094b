/*
 * Benchmarks ErasureCode in its 8-bit and 16-bit forms, in pure Java and native, and prints the
 * results to the given stream. Each run builds one coder and fills the input from a Random seeded
 * with 7, so the data repeats across runs. It then makes tries/10 untimed warm-up calls and times
 * a further tries calls with a BenchmarkTimer. runAll covers several data block counts and then
 * times coder construction itself.
 */
package app.ui;

import java.io.PrintStream;
import java.util.Random;

public class ErasureBenchmark
{
    private final PrintStream out;
    private final Random rand;

    public ErasureBenchmark(final PrintStream out) {
        this.out = out;
        this.rand = new Random(7L);
    }

    private void benchmarkGenerate16(final int tries) {
        // Untimed warm-up constructions, for example 1 for the 10 tries runAll passes, so the
        // timed loop starts after the first builds.
        for (int i = 0; i < tries / 10; ++i) {
            new ErasureCode(100, 1000, 1024);
        }
        final BenchmarkTimer timer = new BenchmarkTimer();
        for (int i = 0; i < tries; ++i) {
            new ErasureCode(100, 1000, 1024);
        }
        this.out.println(timer.describeAverage("Generating 16 Bit erasure code (m=100, n=1000)", tries));
    }

    private void benchmarkGenerate8(final int tries) {
        for (int i = 0; i < tries / 10; ++i) {
            new ErasureCode(64, 256, 1024, true);
        }
        final BenchmarkTimer timer = new BenchmarkTimer();
        for (int i = 0; i < tries; ++i) {
            new ErasureCode(64, 256, 1024, true);
        }
        this.out.println(timer.describeAverage("Generating 8 Bit erasure code (m=64, n=256)", tries));
    }

    /**
     * Runs the pure Java pass first, then the native one. The native pass prints a notice and
     * returns if the native library is absent.
     */
    public void benchmark8(final int blocks, final int tries) {
        this.benchmark8Bit(blocks, tries, false);
        this.benchmark8Bit(blocks, tries, true);
    }

    public void benchmark8Bit(final int dataBlocks, final int tries, final boolean useNative) {
        final int packetSize = 1024;
        final int redundantBlocks = 256;
        final ErasureCode coder = new ErasureCode(dataBlocks, redundantBlocks, packetSize, true, useNative);
        // ErasureCode falls back to pure Java on its own, so isNative is checked here to avoid
        // reporting pure Java numbers as native.
        if (!coder.isNative() && useNative) {
            this.out.println("Could not load native lib");
            return;
        }
        final byte[] data = new byte[dataBlocks * packetSize];
        this.rand.nextBytes(data);
        // One output index per data block, starting three quarters of the way in. For 32 blocks
        // the indices are 24 to 55, which lie inside the 256 total blocks.
        final int[] erasedIndices = new int[dataBlocks];
        for (int i = 0; i < erasedIndices.length; ++i) {
            erasedIndices[i] = i + 3 * erasedIndices.length / 4;
        }
        for (int i = 0; i < tries / 10; ++i) {
            coder.encodeBytes(data, erasedIndices);
        }
        final BenchmarkTimer timer = new BenchmarkTimer();
        for (int i = 0; i < tries; ++i) {
            coder.encodeBytes(data, erasedIndices);
        }
        // Throughput counts one 1024-byte packet per index, so 32 indices report 32kB and 32768
        // bytes.
        this.out.println(timer.describeRate(String.valueOf((useNative) ? "native " : "pure Java ") + "8-Bit Erasure coding " + erasedIndices.length + "kB with (m=" + dataBlocks + ", n=" + redundantBlocks + ")", tries, erasedIndices.length * packetSize));
    }

    public void benchmark16(final int dataBlocks, final int tries) {
        this.benchmark16Bit(dataBlocks, tries, false);
        this.benchmark16Bit(dataBlocks, tries, true);
    }

    public void benchmark16Bit(final int dataBlocks, final int tries, final boolean useNative) {
        final int packetSize = 1024;
        final int redundantBlocks = 1024;
        // 1024 is passed as the total block count of the 16-bit code.
        final ErasureCode coder = new ErasureCode(dataBlocks, redundantBlocks, packetSize, false, useNative);
        if (!coder.isNative() && useNative) {
            this.out.println("Could not load native lib");
            return;
        }
        final byte[] data = new byte[dataBlocks * packetSize];
        this.rand.nextBytes(data);
        final int[] erasedIndices = new int[dataBlocks];
        for (int i = 0; i < erasedIndices.length; ++i) {
            // Divides before multiplying, unlike the 8-bit version. For 100 blocks both orders
            // give 75, so the indices run from 75 to 174.
            erasedIndices[i] = i + erasedIndices.length / 4 * 3;
        }
        for (int i = 0; i < tries / 10; ++i) {
            coder.encodeBytes(data, erasedIndices);
        }
        final BenchmarkTimer timer = new BenchmarkTimer();
        for (int i = 0; i < tries; ++i) {
            coder.encodeBytes(data, erasedIndices);
        }
        this.out.println(timer.describeRate(String.valueOf((useNative) ? "native " : "pure Java ") + "16-Bit Erasure coding " + erasedIndices.length + "kB with (m=" + dataBlocks + ", n=" + redundantBlocks + ")", tries, erasedIndices.length * packetSize));
    }

    public void runAll(final int tries) {
        this.benchmark8(32, tries);
        this.benchmark16(32, tries);
        this.benchmark8(64, tries);
        this.benchmark16(64, tries);
        this.benchmark16(100, tries);
        this.benchmarkGenerate8(10);
        this.benchmarkGenerate16(10);
    }

    /**
     * Integer-divides by 1000 at each step: 999 stays as 999ns, 2500 becomes 2ys, and 2,500,000
     * becomes 2ms. Everything from a million up is reported in whole milliseconds.
     */
    static String formatNanos(long nanos) {
        if (nanos < 1000L) {
            return String.valueOf(nanos) + "ns";
        }
        nanos /= 1000L;
        if (nanos < 1000L) {
            return String.valueOf(nanos) + "ys";
        }
        nanos /= 1000L;
        return String.valueOf(nanos) + "ms";
    }
}
