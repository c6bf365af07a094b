/*
 * Reports the minimum of the last size samples, kept in a circular buffer that starts filled with
 * 1000. update rescans only when the slot being overwritten held the minimum and the new sample is
 * larger. For size 3, updates 50, 80 and 60 each return 50; the next update, 70, overwrites 50 and
 * the rescan gives 60.
 */
package app.ui;

public class MinTracker {
    private byte minIndex;
    private byte index;
    private short minValue = 0;
    private short[] samples;

    public MinTracker(int size) {
        samples = new short[size];
        for (int j = 0; j < size; j++) {
            samples[j] = 1000;
        }
        index = 0;
    }

    public short update(short sample) {
        samples[index] = sample;
        if (sample <= minValue) {
            minIndex = index;
            minValue = sample;
        } else if (minIndex == index) {
            recomputeMin();
        }
        index = (byte) (++index % samples.length);
        return minValue;
    }

    private void recomputeMin() {
        minIndex = 0;
        minValue = samples[minIndex];
        for (int i = 1; i < samples.length; i++) {
            if (samples[i] < minValue) {
                minValue = samples[i];
                minIndex = (byte) i;
            }
        }
    }
}
