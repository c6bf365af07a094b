/*
 * An operation type with no fields of its own. Its body holds only the base class data plus an
 * empty field list, and running it always fails.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * @purpose Deprecated operation containing no data; executing it always fails.
 *
 */
public class DeprecatedOperation extends Transaction2
{
    /*
     * (non-Javadoc)
     * @see app.ui.Operation#performWork(app.ui.ExtrasHolder)
     */
    protected void performWork(ExtrasHolder holder) throws CacheException
    {
        // Throwing here means the work step never changes any locked record.
        throw new CacheException("Deprecated");
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#getType()
     */
    public short getType()
    {
        return 125;
    }

    /*
     * (non-Javadoc)
     * @see app.ui.AttributeBase#readBody(java.nio.ByteBuffer)
     */
    public int readBody(ByteBuffer src)
    {
        int offset = super.readBody(src);
        int mainSize = src.get();
        for(int i=0; i < mainSize; i++)
        {
            int code = Codec2.readChunkLength(src);
            int fieldId = src.getInt();
            int pos = src.position();
            // No field tags are declared, so every chunk takes the default branch and is handed to
            // addChunk.
            switch(fieldId)
            {
                default:
                    addChunk(src, code, fieldId, offset);
            }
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
        // With no fields written, the count passed to writeLevels is zero.
        int start = writePlaceholder(dest);
        writeLevels(dest, (byte)mainSize, start, offset);
        return offset+1;
    }

}
