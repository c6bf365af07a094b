/*
 * Holds fourteen counters and flags about one download and converts them to and from a tagged
 * binary form. writeBody writes each field as an entry with a fixed integer id and a patched
 * length, then records the entry count. readBody reads that many entries, stores the known ids and
 * passes unknown ones to addChunk. The value constructor fills the fields for sending and may
 * print them to the console. The no-argument constructor leaves them at their defaults for
 * readBody to fill. Both methods return one more than the superclass level.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DownloadReportPacket extends DownloadAbstractPacket {
    /**
     * Any field whose id is absent from a received packet keeps its default of 0 or false.
     */
    private long sessionId;
    private int fragCount;
    private long dataBytes;
    private long offset;
    private long totalBytes;
    private int servFrags;
    private int nodeFrags;
    private float expected;
    private boolean connected;
    private int state;
    private int reason;
    private long firstBlockMs;
    private long durationMs;
    private int abortedServerTransfers;

    /**
     * The parameter order differs from the field order: totalBytes comes before dataBytes, and
     * expected arrives as a double.
     */
    public DownloadReportPacket(long sessionId, int fragCount, long totalBytes, long dataBytes, long offset, int servFrags, int nodeFrags, double expected, boolean connected, int state, int reason, long firstBlockMs, long durationMs, int abortedServerTransfers) {
        super(true);
        this.sessionId = sessionId;
        this.fragCount = fragCount;
        this.totalBytes = totalBytes;
        this.dataBytes = dataBytes;
        this.offset = offset;
        this.servFrags = servFrags;
        this.nodeFrags = nodeFrags;
        // Narrowed to float because writeFloat and readFloat carry it as a float.
        this.expected = (float) expected;
        this.connected = connected;
        this.state = state;
        this.reason = reason;
        this.firstBlockMs = firstBlockMs;
        this.durationMs = durationMs;
        this.abortedServerTransfers = abortedServerTransfers;
        // This console dump appears only when Flags.traceDownloads is set. Speed is (offset +
        // dataBytes) * 1000 / durationMs bytes per second, e.g. 5,000,000 bytes over 2,000 ms
        // gives 2,500,000. A zero duration gives Infinity, which the int cast turns into
        // Integer.MAX_VALUE.
        if (Flags.traceDownloads) {
            System.out.println("Download Report: " + Formatter.formatSize(totalBytes) + ", " + Formatter.formatSize(dataBytes) + ", " + Formatter.formatSize(offset) + ", " + Formatter.formatRatioInt((int) offset, (int) (offset + dataBytes)) + ", servFrags = " + servFrags + ", nodeFrags = " + nodeFrags + " (expected = " + (int) expected + "), state = " + state + ", reason = " + reason + ", first block = " + firstBlockMs + "ms, dur = " + Formatter.formatDuration(durationMs) + ", speed = " + Formatter.formatRate((int) (((offset + dataBytes) * 1000.) / durationMs)) + ", aborted server transfers = " + abortedServerTransfers);
            System.out.println("---------------------------------------------------------------------------------------------------------------------------------------\n\n");
        }
    }

    @Override
    public short getType() {
        // Returns the same constant for every instance, whatever the field values.
        return 2929;
    }

    /**
     * All fields stay 0 or false until readBody assigns them.
     */
    public DownloadReportPacket() {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        // The superclass body is read first, so these entries start where it stopped.
        final int level = super.readBody(buffer);
        // The number of entries that follow, the count that writeLevels filled in.
        byte tags = buffer.get();
        for (int i = 0; i< tags; i++) {
            // Each entry starts with a value kept as tagType, then the four-byte id. Both are
            // passed to addChunk and skipChunkRemainder.
            int tagType = Codec2.readChunkLength(buffer);
            int tag = buffer.getInt();
            // Position where the value begins, so skipChunkRemainder can verify how many bytes the case
            // consumed.
            int start = buffer.position();

            // These ids are shared with writeBody. Changing one breaks exchange with peers that
            // use the old id.
            switch(tag) {
                // Each known id uses the Codec2 reader that matches the writer used for that id in
                // writeBody, for example long for sessionId and float for expected.
                case 3599307: // sessionId
                    sessionId = Codec2.readLong(buffer);
                    break;
                case 1177533677: // fragCount
                    fragCount = Codec2.readInt(buffer);
                    break;
                case -735564899: // totalBytes
                    totalBytes = Codec2.readLong(buffer);
                    break;
                case -1157727943: // dataBytes
                    dataBytes = Codec2.readLong(buffer);
                    break;
                case -452170182: // offset
                    offset = Codec2.readLong(buffer);
                    break;
                case 1365693472: // servFrags
                    servFrags = Codec2.readInt(buffer);
                    break;
                case -355566527: // nodeFrags
                    nodeFrags = Codec2.readInt(buffer);
                    break;
                case 813125337: // expected
                    expected = Codec2.readFloat(buffer);
                    break;
                case -579210487: // connected
                    connected = Codec2.readBoolean(buffer);
                    break;
                case 109757585: // state
                    state = Codec2.readInt(buffer);
                    break;
                case -934964668: // reason
                    reason = Codec2.readInt(buffer);
                    break;
                case -1514046869: // firstBlockMs
                    firstBlockMs = Codec2.readLong(buffer);
                    break;
                case -1992012396: // durationMs
                    durationMs = Codec2.readLong(buffer);
                    break;
                case -1248221408: // abortedServerTransfers
                    abortedServerTransfers = Codec2.readInt(buffer);
                    break;
                // Unrecognised ids are passed to addChunk with the current level instead of being
                // dropped.
                default:
                    addChunk(buffer, tagType, tag, level);
                    break;
            }
            // Runs after every entry, known or unknown.
            skipChunkRemainder(buffer, start, tagType, tag);
        }

        // The nesting level is one above the superclass's, the same as writeBody returns.
        return 1 + level;
    }

    @Override
    public int writeBody(final ByteBuffer buffer) {
        // The superclass fields are written first, matching the order readBody reads them.
        final int level = super.writeBody(buffer);

        // Must end up equal to the number of entries written, fourteen here, because readBody
        // loops exactly that many times.
        byte tagCount = 0;
        // Reserves room for the count up front. writeLevels fills it in once every tag has been
        // written.
        int packetStartOffset = writePlaceholder(buffer);

        // Each block writes a header for one id, writes the value, patches the header from the
        // saved offset and counts the entry. The write order differs from readBody's case order,
        // which works because entries are matched by id.
        int tagStartOffset = writeHeaderPlaceholder(buffer, -1248221408);
        Codec2.writeInt(abortedServerTransfers, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -579210487);
        Codec2.writeBoolean(connected, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -1992012396);
        Codec2.writeLong(durationMs, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, 813125337);
        Codec2.writeFloat(expected, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -735564899);
        Codec2.writeLong(totalBytes, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -452170182);
        Codec2.writeLong(offset, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -1157727943);
        Codec2.writeLong(dataBytes, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, 1177533677);
        Codec2.writeInt(fragCount, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -355566527);
        Codec2.writeInt(nodeFrags, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -934964668);
        Codec2.writeInt(reason, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, 1365693472);
        Codec2.writeInt(servFrags, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, 109757585);
        Codec2.writeInt(state, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, -1514046869);
        Codec2.writeLong(firstBlockMs, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        tagStartOffset = writeHeaderPlaceholder(buffer, 3599307);
        Codec2.writeLong(sessionId, buffer);
        patchLength(buffer, tagStartOffset);
        tagCount++;
        // Fills the reserved count with tagCount and passes the superclass level along.
        writeLevels(buffer, tagCount, packetStartOffset, level);

        return 1 + level;
    }
}
