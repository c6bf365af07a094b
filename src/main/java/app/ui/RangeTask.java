package app.ui;

import java.nio.ByteBuffer;

public class RangeTask extends Transaction2
{
    /**
     * Byte ranges to set on the file.
     *
     * @property records
     */
    private DataRange[] records;
    /**
     * Size to set on the file.
     *
     * @property size
     */
    private long size;
    /**
     * Position passed when binding the records.
     *
     * @property position
     */
    private long position;
    /**
     * Required version of the referenced file.
     *
     * @property expectedVersion
     */
    private int expectedVersion;

    /**
     * @param fileNode The file to change.
     * @param size The size to set.
     * @param ranges The byte ranges to set.
     * @param revision The required version of the file.
     * @param position The position passed when binding.
     */
    public RangeTask(FileElement fileNode, long size, DataRange[] ranges, int revision, long position)
    {
        super(fileNode.getOwnerKey(), fileNode.getKey(), fileNode.getTargetKey());
        this.records = ranges;
        this.size = size;
        this.position = position;
        this.expectedVersion = revision;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.Operation#performWork(app.ui.ExtrasHolder)
     */
    protected void performWork(ExtrasHolder holder) throws CacheException
    {
        // Expects the file node at index 0 and its source at index 1 of the original locks. Any
        // other order fails the casts.
        Element2[] originals = holder.getOriginalLocks();
        FileElement fileNode = (FileElement)originals[0];
        LinkedFolder source = (LinkedFolder)originals[1];
        // Changes apply only if the file is still at the revision the task was built against.
        // Otherwise nothing is modified and the task fails.
        if(expectedVersion == fileNode.getRevision())
        {
            // The file node and the source are bound with the same position.
            fileNode.bindParent(getStorage(), getSelf(), position);
            fileNode.setBlocks(records, size);
            source.bindParent(getStorage(), getSelf(), position);
        }
        else
        {
            throw new CacheException("Could not save changes to " + fileNode.schema() + " since it was modified concurrently.");
        }
    }
    
    protected void markReleased(Element2[] originals, Element2[] conflicts, EventManager target)
    {
        // Only the file node is published, and conflicts are not reported.
        target.publish(originals[0], null, EventType.CONTENT_CHANGED);
    }


    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 0x70;
    }


    public RangeTask()
    {
    }


    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#readBody(java.nio.ByteBuffer)
     */
    public int readBody(ByteBuffer src)
    {
        int offset = super.readBody(src);
        // The field count is one signed byte, so the loop runs at most 127 times.
        int mainSize = src.get();
        for(int i=0; i < mainSize; i++)
        {
            int code = Codec2.readChunkLength(src);
            int fieldId = src.getInt();
            int pos = src.position();
            switch(fieldId)
            {
                default:
                    // No field is read into this object. Every chunk is kept through addChunk, so
                    // ranges, size, revision and position are not restored from the buffer.
                    addChunk(src, code, fieldId, offset);
            }
            // Skips whatever the handler left unread, measured from pos, so each iteration starts
            // at the next chunk header.
            skipChunkRemainder(src, pos, code, fieldId);
        }
        return offset+1;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#writeBody(java.nio.ByteBuffer)
     */
    public int writeBody(ByteBuffer dest)
    {
        int offset = super.writeBody(dest);
        int mainSize = 0;
        int start = writePlaceholder(dest);
        // Writes a field count of zero into the placeholder reserved at start.
        writeLevels(dest, (byte)mainSize, start, offset);
        return offset+1;
    }

}
