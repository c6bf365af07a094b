/*
 * Carries a list of FlaggedRecord reports. The body follows the superclass body as levels: a
 * count, then tagged chunks. writeBody emits one chunk with the report count and each report's
 * bytes and patches lengths and the level count afterwards. readBody walks every chunk, rebuilds
 * the list from the reports chunk, hands unknown chunks to addChunk, and skips any unread
 * remainder so later chunks stay aligned.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ReportListMessage extends TypedRecord2
{
    /**
     * readBody replaces this list with a new one.
     */
    private ArrayList reports = new ArrayList();

    public ReportListMessage( FlaggedRecord report )
    {
        addReport( report );
    }
    
    public void addReport( FlaggedRecord report )
    {
        this.reports.add( report );
    }

    /**
     * Returns the live list, so callers' changes affect what writeBody sends.
     */
    public ArrayList getReports()
    {
        return this.reports;
    }
    
    @Override
    public String toString()
    {
        // Example: three reports give "3 reports, for example: " plus the first report; an empty
        // list gives "0 reports".
        int first = this.reports.size();
        String s = this.reports.size() + " reports";
        if( first > 0 )
            s += ", for example: " + this.reports.get( 0 );
        return s;
    }

    @Override
    public short getType()
    {
        return (short) 2907;
    }

    /**
     * Tag that marks the reports chunk in both readBody and writeBody.
     */
    private static final int wvi_RLM_REPORTS   = 1094603199;

    /**
     * Leaves the list empty until readBody or addReport fills it.
     */
    public ReportListMessage()
    {
    }

    @Override
    public int readBody(ByteBuffer buffer) {
        final int version = super.readBody(buffer);

        byte levels = buffer.get();
        for (int level = 0; level < levels; ++level) {
            // Length, tag and start position are kept so skipChunkRemainder can jump to the next
            // chunk.
            int levelLength = Codec2.readChunkLength(buffer);
            int levelType = buffer.getInt();
            int levelPosition = buffer.position();
            switch (levelType) {
                case wvi_RLM_REPORTS: {
                    int count = Codec2.readCount(buffer);
                    reports = new ArrayList(Codec2.listCapacity(count, buffer));
                    for (int i = 0; i < count; ++i) {
                        // Each report is decoded by the default protocol serializer and cast to
                        // FlaggedRecord.
                        FlaggedRecord report = (FlaggedRecord)CompositeSerializer.DEFAULT.getProtocolSerializer().readMessage(buffer);
                        reports.add(report);
                    }
                } break;
                default: {
                    // Chunks with unknown tags are kept through addChunk instead of being dropped.
                    addChunk(buffer, levelLength, levelType, version);
                } break;
            }
            // Runs after known chunks too, so bytes this version does not read are still passed
            // over.
            skipChunkRemainder(buffer, levelPosition, levelLength, levelType);
        }

        // Returns version plus 1, matching writeBody.
        return version + 1;
    }


    @Override
    public int writeBody(ByteBuffer buffer) {
        final int version = super.writeBody(buffer);
        byte levels = 0;

        // Reserves space for the level count, which writeLevels fills once it is known.
        int savedPosition = writePlaceholder(buffer);

        if (reports != null) {
            ++levels;
            // The chunk length is unknown until the reports are written; patchLength fills it in
            // afterwards.
            int levelStart = writeHeaderPlaceholder(buffer, wvi_RLM_REPORTS);
            int i = reports.size();
            Codec2.writeCount(i, buffer);
            for (Iterator iter = reports.iterator(); iter.hasNext();) {
                FlaggedRecord report = (FlaggedRecord)iter.next();
                report.toBytes(buffer);
                --i;
            }
            // Confirms the iterator yielded exactly size() reports, matching the count already
            // written.
            assert i == 0;
            patchLength(buffer, levelStart);
        }
        writeLevels(buffer, levels, savedPosition, version);

        return version + 1;
    }
}
