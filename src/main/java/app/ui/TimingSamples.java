/*
 * Holds up to length labelled event times, each in nanoseconds since a start value, and serializes
 * as TypedRecord2 type 2801. recordEvent fills the slot at current and then advances current.
 * startNanos, current and stride are always written, and each array only when it is non-null, so a
 * record read back keeps whatever fields were sent. writeBody and readBody must use the same tag
 * for each field.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimingSamples extends TypedRecord2
{
    private long[] timestamps;
    private String[] labels;
    private int current = 0;
    private int stride = 1;
    private long[] durations;
    private long startNanos;
    private long[] offsets;

    public TimingSamples(final int length)
    {
        this(System.nanoTime(), length);
    }

    /**
     * Labels start as empty strings, so each slot holds a string before recordEvent fills it;
     * offsets and durations stay null here, and writeBody then leaves them out.
     */
    public TimingSamples(final long start, final int length)
    {
        timestamps = new long[length];
        startNanos = start;
        labels = new String[length];
        for (int i = 0; i < labels.length; ++i)
        {
            labels[i] = "";
        }
    }

    /**
     * Precondition: at most length calls, since current indexes both arrays and is also the count
     * of events recorded so far.
     */
    public void recordEvent(final String label)
    {
        assert label != null;
        timestamps[current] = System.nanoTime() - startNanos;
        labels[current++] = label;
    }

    @Override
    public short getType()
    {
        return 2801;
    }

    /**
     * Leaves every array null for readBody to fill; current starts at 0 and stride at 1 from their
     * initializers.
     */
    public TimingSamples()
    {
        super();
    }

    /**
     * Reads a one-byte field count, then per field a length, an int tag and the payload. Unknown
     * tags go to addChunk, and skipChunkRemainder is called for every field with its start
     * position and length. Returns one more than the superclass, matching writeBody.
     */
    @Override
    public int readBody(final ByteBuffer buf)
    {
        int i = super.readBody(buf);
        // The field count is one signed byte, written ahead of the fields.
        final byte b = buf.get();
        for (int j = 0; j < b; ++j)
        {
            final int k = Codec2.readChunkLength(buf);
            final int tag = buf.getInt();
            final int start = buf.position();
            int m;
            switch (tag)
            {
            case -602415628:
                m = Codec2.readCount(buf);
                // Each array tag replaces its array with a new one sized by the count read, so the
                // constructor's length no longer applies.
                labels = new String[m];
                for (int n = 0; n < m; ++n)
                {
                    final String s = Codec2.readString(buf);
                    labels[n] = s;
                }
                break;

            case 1126940025:
                current = Codec2.readInt(buf);
                break;

            case 844740128:
                m = Codec2.readCount(buf);
                offsets = new long[m];
                for (int n = 0; n < m; ++n)
                {
                    final long l = Codec2.readLong(buf);
                    offsets[n] = l;
                }
                break;

            case 1064538126:
                m = Codec2.readCount(buf);
                durations = new long[m];
                for (int n = 0; n < m; ++n)
                {
                    final long l = Codec2.readLong(buf);
                    durations[n] = l;
                }
                break;

            case -362243017:
                m = Codec2.readCount(buf);
                timestamps = new long[m];
                for (int n = 0; n < m; ++n)
                {
                    final long l = Codec2.readLong(buf);
                    timestamps[n] = l;
                }
                break;

            case 3016401:
                startNanos = Codec2.readLong(buf);
                break;

            case -1077615828:
                stride = Codec2.readInt(buf);
                break;

            default:
                // Unrecognised tags are passed to addChunk together with the superclass's level i.
                this.addChunk(buf, k, tag, i);
                break;
            }

            this.skipChunkRemainder(buf, start, k, tag);
        }
        return i + 1;
    }

    @Override
    public int writeBody(final ByteBuffer buf)
    {
        int a = super.writeBody(buf);

        byte b = 0;

        // Reserved before the fields because the count is known only after the optional fields are
        // written; writeLevels receives this position along with the final count.
        final int levPos = writePlaceholder(buf);
        // fieldCount counts written fields for writeLevels: 7 with every array present, 3 with none.
        byte fieldCount = (byte)(b + 1);
        // writeHeaderPlaceholder returns the header position, and patchLength is called with it
        // after the payload, so the length matches what was written.
        final int startPos = writeHeaderPlaceholder(buf, 3016401);
        Codec2.writeLong(startNanos, buf);
        patchLength(buf, startPos);
        // A null array is left out entirely; readBody then keeps the receiver's existing value for
        // that field.
        if (labels != null)
        {
            fieldCount = (byte)(fieldCount + 1);
            final int labelsPos = writeHeaderPlaceholder(buf, -602415628);
            Codec2.writeCount(labels.length, buf);
            for (final String obj : this.labels)
            {
                Codec2.writeString(obj, buf);
            }
            patchLength(buf, labelsPos);
        }
        fieldCount = (byte)(fieldCount + 1);
        final int currentPos = writeHeaderPlaceholder(buf, 1126940025);
        Codec2.writeInt(current, buf);
        patchLength(buf, currentPos);
        if (offsets != null)
        {
            fieldCount = (byte)(fieldCount + 1);
            final int offsetsPos = writeHeaderPlaceholder(buf, 844740128);
            Codec2.writeCount(offsets.length, buf);
            for (final long l : this.offsets)
            {
                Codec2.writeLong(l, buf);
            }
            patchLength(buf, offsetsPos);
        }
        if (timestamps != null)
        {
            fieldCount = (byte)(fieldCount + 1);
            final int timestampsPos = writeHeaderPlaceholder(buf, -362243017);
            Codec2.writeCount(timestamps.length, buf);
            for (final long timestamp : this.timestamps)
            {
                Codec2.writeLong(timestamp, buf);
            }
            patchLength(buf, timestampsPos);
        }
        fieldCount = (byte)(fieldCount + 1);
        final int stridePos = writeHeaderPlaceholder(buf, -1077615828);
        Codec2.writeInt(stride, buf);
        patchLength(buf, stridePos);
        if (durations != null)
        {
            fieldCount = (byte)(fieldCount + 1);
            final int durationsPos = writeHeaderPlaceholder(buf, 1064538126);
            Codec2.writeCount(durations.length, buf);
            for (final long duration : this.durations)
            {
                Codec2.writeLong(duration, buf);
            }
            patchLength(buf, durationsPos);
        }
        writeLevels(buf, fieldCount, levPos, a);

        return ++a;
    }
}
